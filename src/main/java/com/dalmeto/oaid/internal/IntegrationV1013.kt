/*
 * Follows the same reflective sequence as the other InitEntry-based integration:
 * JLibrary.InitEntry with the context, a log of its enum result, then a static call to
 * MdidSdkHelper.InitSdk with a listener proxy. The one difference is the listener interface, which
 * is resolved from com.bun.supplier. InitSdk must be looked up with that exact interface type.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.OaidLog

internal object IntegrationV1013 : Integration {
    override fun onInitSdk(
        context: Context, debug: Boolean
        , identifierListener: IdentifierListener
    ): Int {
        val JLibrary = Class.forName("com.bun.miitmdid.core.JLibrary")
        val JLibrary_InitEntry = JLibrary.getDeclaredMethod("InitEntry", Context::class.java)
        val JLibrary_InitEntry_return = JLibrary_InitEntry.invoke(null, context) as Enum<*>
        OaidLog.d("com.bun.miitmdid.core.JLibrary#InitEntry = $JLibrary_InitEntry_return")
        val MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        // getDeclaredMethod matches parameter types exactly, so looking up the method with any
        // other listener class throws NoSuchMethodException.
        val IIdentifierListener = Class.forName("com.bun.supplier.IIdentifierListener")
        val MdidSdkHelper_InitSdk = MdidSdkHelper.getDeclaredMethod(
            "InitSdk"
            , Context::class.java
            , Boolean::class.javaPrimitiveType
            , IIdentifierListener
        )
        if (!MdidSdkHelper_InitSdk.isAccessible) {
            MdidSdkHelper_InitSdk.isAccessible = true
        }
        return MdidSdkHelper_InitSdk.invoke(
            null
            , context
            , debug
            , identifierListener.proxyListener(IIdentifierListener)
        ) as Int
    }
}
