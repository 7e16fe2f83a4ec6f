/*
 * Starts the identifier SDK by calling MdidSdkHelper.InitSdk reflectively, with no
 * JLibrary.InitEntry step beforehand, and uses the listener interface from
 * com.bun.miitmdid.interfaces. onInitSdk hands off to a guarded call that turns one known SDK
 * failure into an error code and rethrows every other failure. Utils_rL is a second entry point
 * that goes through a wrapper class's rL method with a packed argument array.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog

internal object IntegrationV1022 : Integration {

    private fun MdidSdkHelper_InitSdk_A(
        context: Context, debug: Boolean
        , identifierListener: IdentifierListener?
    ): Int {
        val MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        val IIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
        val MdidSdkHelper_InitSdk = MdidSdkHelper.getDeclaredMethod(
            "InitSdk"
            , Context::class.java
            , Boolean::class.javaPrimitiveType
            , IIdentifierListener
        )
        if (!MdidSdkHelper_InitSdk.isAccessible) {
            MdidSdkHelper_InitSdk.isAccessible = true
        }
        try {
            return MdidSdkHelper_InitSdk.invoke(
                null
                , context
                , debug
                , identifierListener.proxyListener(IIdentifierListener)
            ) as Int

        } catch (throwable: Exception) {
            // Method.invoke wraps SDK exceptions in InvocationTargetException, so source() walks
            // down to the innermost cause before its message is checked. Only an unboxing failure
            // inside Integer.intValue is converted to ERROR_UNBOXING; any other exception is
            // rethrown unchanged.
            if (throwable.source().message?.contains("int java.lang.Integer.intValue()") == true) {
                //java.lang.NullPointerException: Attempt to unbox a null
                //                               java.lang.Object on a null object reference
                //        at int java.lang.Integer.intValue(Integer.java)
                OaidLog.w(null, throwable.source())
                return ErrorCode.ERROR_UNBOXING.code
            } else {
                throw throwable
            }
        }
    }

    private fun Utils_rL(
        context: Context, debug: Boolean
        , identifierListener: IdentifierListener?
    ): Int {
        // The keys are SDK version strings. If Oaid.version is not among them, get returns null,
        // and that null is passed as the last element of the argument array.
        val funcVersionMap = mapOf(
            "1.0.25" to 1606976968500L
            , "1.0.22" to 1594371206304L
            , "1.0.23" to 1598952044250L
        )
        val IIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
        // rL takes a single Object array, so every argument, including the leading null, is packed
        // positionally into it.
        val Utils_rL_return = Class.forName("com.netease.nis.sdkwrapper.Utils")
            .getDeclaredMethod("rL", Array<Any>::class.java)
            .also { m ->
                if (!m.isAccessible) {
                    m.isAccessible = true
                }
            }.invoke(
                null
                , arrayOf(
                    null as Void?
                    , context
                    , debug
                    , identifierListener.proxyListener(IIdentifierListener)
                    , 28
                    , funcVersionMap.get(Oaid.version)
                )
            )
        // A null or non-Int result becomes 0 instead of causing a cast failure.
        return Utils_rL_return as? Int ?: 0
    }

    @Deprecated("请认真校对oaid接入文档, 确定需要调用该方法")
    override fun onApplicationCreate(context: Context) {
        super.onApplicationCreate(context)
    }

    override fun onInitSdk(
        context: Context
        , debug: Boolean
        , identifierListener: IdentifierListener
    ): Int {
        // Routes through the guarded variant, so an unboxing failure comes back as an error code
        // rather than an exception.
        return MdidSdkHelper_InitSdk_A(context, debug, identifierListener)
    }
}
