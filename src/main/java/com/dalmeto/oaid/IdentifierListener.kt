/*
 * Callback receiving the support flag and the supplier. The companion invoke lets Kotlin callers
 * build one from a lambda, such as IdentifierListener { ok, s -> ... }.
 */
package com.dalmeto.oaid

interface IdentifierListener {

    fun onSupport(isSupported: Boolean, supplier: IdSupplier)

    companion object {
        operator fun invoke(block: (Boolean, IdSupplier) -> Unit): IdentifierListener = object : IdentifierListener {
            override fun onSupport(isSupported: Boolean, supplier: IdSupplier) {
                block.invoke(isSupported, supplier)
            }
        }
    }
}
