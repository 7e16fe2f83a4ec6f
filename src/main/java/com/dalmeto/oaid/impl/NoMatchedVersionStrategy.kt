/*
 * Fallback strategy whose matches() always returns true and whose version is empty.
 */
package com.dalmeto.oaid.impl

import com.dalmeto.oaid.VersionStrategy

/**
 * 当前SDK版本无法被支持，即匹配不到合适的SDK版本
 */
internal class NoMatchedVersionStrategy : VersionStrategy {
    override val version: String = ""

    override fun matches(): Boolean {
        return true
    }
}
