/*
 * Holds one parsed log line; level defaults to "V", others null.
 */
package com.beltador.log

data class LogLine(
    val origin: String,
    val time: String? = null,
    val level: String? = "V",
    val tag: String? = null,
    val pid: Int? = null,
    val logText: String? = null,
)
