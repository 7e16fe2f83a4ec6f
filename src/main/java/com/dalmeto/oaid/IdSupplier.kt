/*
 * Identifier results handed to IdentifierListener.onSupport, with shutDown to unregister the SDK
 * callbacks.
 */
package com.dalmeto.oaid

interface IdSupplier {

    /**
     * 返回oaid
     */
    val OAID: String?

    /**
     * 是否支持oaid
     */
    val isSupported: Boolean

    /**
     * 返回是否为限制模式
     */
    val isLimited: Boolean

    /**
     * vaid
     */
    val VAID: String?

    /**
     * aaid
     */
    val AAID: String?

    /**
     * 注销sdk相关回调
     */
    fun shutDown()

}
