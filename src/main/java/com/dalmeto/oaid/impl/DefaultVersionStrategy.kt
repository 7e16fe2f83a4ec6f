/*
 * Resolves one VersionStrategy on first use and forwards matches, needCert and version to it.
 */
package com.dalmeto.oaid.impl

import com.dalmeto.oaid.VersionStrategy

internal class DefaultVersionStrategy : VersionStrategy {

    private val strategy: VersionStrategy by lazy {
        // Takes the first object, in sealedSubclasses order, whose matches() is true. With no
        // match it uses NoMatchedVersionStrategy, so matches() still returns true and version is
        // empty.
        InnerVersionStrategy::class.sealedSubclasses.find {
            it.objectInstance?.matches() == true
        }?.objectInstance ?: NoMatchedVersionStrategy()
    }

    override fun matches(): Boolean {
        return strategy.matches()
    }

    /**
     * 是否依赖证书
     */
    override val needCert: Boolean
        get() = strategy.needCert

    override val version: String
        get() = strategy.version
}
