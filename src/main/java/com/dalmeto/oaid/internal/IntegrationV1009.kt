/*
 * Starts an identifier SDK entirely through reflection, so no compile-time dependency on its
 * classes is needed. It first calls JLibrary.InitEntry with the context and logs the enum it
 * returns, then looks up MdidSdkHelper.InitSdk, whose last parameter is the listener interface
 * from com.bun.miitmdid.core. That method is invoked statically with a proxy that forwards SDK
 * callbacks to the caller's IdentifierListener.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.OaidLog

internal object IntegrationV1009 : Integration {
    override fun onInitSdk(
        context: Context, debug: Boolean
        , identifierListener: IdentifierListener
    ): Int {
        val JLibrary = Class.forName("com.bun.miitmdid.core.JLibrary")
        val JLibrary_InitEntry = JLibrary.getDeclaredMethod("InitEntry", Context::class.java)
        val JLibrary_InitEntry_return = JLibrary_InitEntry.invoke(null, context) as Enum<*>
        OaidLog.d("com.bun.miitmdid.core.JLibrary#InitEntry = $JLibrary_InitEntry_return")
        val MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        val IIdentifierListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener")
        val MdidSdkHelper_InitSdk = MdidSdkHelper.getDeclaredMethod(
            "InitSdk"
            , Context::class.java
            , Boolean::class.javaPrimitiveType
            , IIdentifierListener
        )
        if (!MdidSdkHelper_InitSdk.isAccessible) {
            MdidSdkHelper_InitSdk.isAccessible = true
        }
        // InitSdk's result is cast to Int and returned as is. No exception is caught here: a
        // missing class or method, or an error inside the SDK, reaches the caller.
        return MdidSdkHelper_InitSdk.invoke(
            null
            , context
            , debug
            , identifierListener.proxyListener(IIdentifierListener)
        ) as Int
    }
}
