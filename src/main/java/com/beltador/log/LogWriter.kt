/*
 * Closeable sink Logcat gives each raw, unparsed line after callbacks.
 */
package com.beltador.log

import java.io.Closeable
import java.io.IOException

interface LogWriter : Closeable {

    @Throws(IOException::class)
    fun write(log: String)

}
