/*
 * Reads a certificate from a path on disk and returns its whole content as one string, decoded
 * with the given charset, UTF-8 by default.
 */
package com.dalmeto.oaid.cert

import android.content.Context

import com.dalmeto.oaid.CertReader

import java.io.File
import java.nio.charset.Charset

/**
 * 提供从磁盘读取证书文件的实现
 */
public class FileCertReader @JvmOverloads constructor(
    private val pathName: String,
    private val charset: Charset = Charsets.UTF_8
) : CertReader {
    override fun read(context: Context): String {
        // A relative pathName resolves against the process working directory, not against the
        // app's files directory.
        return File(pathName).inputStream()
            .reader(charset)
            .readText()
    }

    override fun toString(): String {
        return "FileCertReader(pathName=$pathName, charset=$charset)"
    }
}
