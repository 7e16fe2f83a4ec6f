/*
 * Supplies certificate text from a Context, and reading may throw IOException.
 */
package com.dalmeto.oaid

import android.content.Context
import java.io.IOException

interface CertReader {

    @Throws(IOException::class)
    fun read(context: Context): String

}
