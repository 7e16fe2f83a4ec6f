/*
 * Receiver that Logcat hands each parsed LogLine to.
 */
package com.beltador.log

interface LogCallback {

    fun onReceiveLog(line: LogLine)

}
