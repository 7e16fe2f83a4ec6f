/*
 * Logging sink taking a priority level, a nullable message and a nullable throwable.
 */
package com.dalmeto.oaid

interface ILogger {

    fun println(level: Int, message: String?, tr: Throwable?)

}
