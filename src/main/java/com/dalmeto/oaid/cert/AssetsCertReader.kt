/*
 * Reads a certificate file bundled in the app's assets by name and returns its whole content as
 * one string, decoded with the given charset, UTF-8 by default.
 */
package com.dalmeto.oaid.cert

import android.content.Context

import com.dalmeto.oaid.CertReader

import java.nio.charset.Charset

/**
 * 提供从assets目录下读取证书文件的实现
 */
public class AssetsCertReader @JvmOverloads constructor(
    private val fileName: String,
    private val charset: Charset = Charsets.UTF_8
) : CertReader {
    override fun read(context: Context): String {
        return context.assets.open(fileName)
            .reader(charset)
            .readText()
    }

    override fun toString(): String {
        return "AssetsCertReader(fileName=$fileName, charset=$charset)"
    }
}
