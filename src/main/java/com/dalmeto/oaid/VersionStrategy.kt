package com.dalmeto.oaid

/**
 * needCert defaults to false, so strategies must override it to require a certificate.
 */
interface VersionStrategy {

    /**
     * @return 证书SDK的版本
     */
    val version: String

    /**
     * @return 是否与当前接入匹配
     */
    fun matches(): Boolean


    /**
     * 是否需要读取证书
     */
    val needCert: Boolean
        get() = false

}
