/*
 * Default ILogger that writes to the Android Log under the tag OaidLib; d, e, i and w forward to
 * println with the matching level.
 */
package com.dalmeto.oaid

import android.util.Log
import kotlin.jvm.JvmStatic

object OaidLog: ILogger {

    @JvmStatic
    @JvmOverloads
    fun d(message: String? = null, tr: Throwable? = null) {
        println(Log.DEBUG, message, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(message: String? = null, tr: Throwable? = null) {
        println(Log.ERROR, message, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(message: String? = null, tr: Throwable? = null) {
        println(Log.INFO, message, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(message: String? = null, tr: Throwable? = null) {
        println(Log.WARN, message, tr)
    }

    override fun println(level: Int, message: String?, tr: Throwable?) {
        // Joins the message and stack trace when both are present, and falls back to the stack
        // trace alone when the message is null or blank.
        val msg = when {
            message != null && message.isNotBlank() && tr != null -> {
                "$message\n${Log.getStackTraceString(tr)}"
            }
            message != null && message.isNotBlank() -> message
            else -> Log.getStackTraceString(tr)
        }
        // Writes to android.util.Log directly rather than through Oaid.logger.
        Log.println(level, "OaidLib", msg)
    }

}
