/*
 * Turns one raw text line into a LogLine for Logcat.
 */
package com.beltador.log

interface LogParser {

    fun parse(logLine: String): LogLine

}
