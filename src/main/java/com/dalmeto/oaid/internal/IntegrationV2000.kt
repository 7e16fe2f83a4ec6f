/*
 * Registers a certificate once through MdidSdkHelper.InitCert, then starts the SDK with InitSdk.
 * It prefers the seven-parameter InitSdk overload, which takes separate OAID, VAID and AAID flags,
 * and falls back to the four-parameter overload when that one is absent. The flags come from the
 * Oaid.type bit mask. The certificate state is shared across calls in the same way as the other
 * certificate-based integration: a true InitCert result is cached and failures are retried.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog

internal object IntegrationV2000 : Integration {
    /**
     * Object-wide flag that is set only by a true InitCert result. It lets repeated onInitSdk
     * calls skip certificate registration.
     */
    private var certInitSuccess = false

    @Deprecated("请认真校对oaid接入文档, 确定需要调用该方法")
    override fun onApplicationCreate(context: Context) {
        super.onApplicationCreate(context)
    }

    override fun onInitSdk(
        context: Context
        , debug: Boolean
        , identifierListener: IdentifierListener
    ): Int {
        val MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        if (!certInitSuccess) {
            val MdidSdkHelper_InitCert = MdidSdkHelper.getDeclaredMethod(
                "InitCert"
                , Context::class.java
                , String::class.java
            )
            val certReader = Oaid.certReader
            if (certReader == null) {
                return ErrorCode.ERROR_CERT_READER.code
            } else {
                OaidLog.i("certReader:$certReader")
                try {
                    certInitSuccess = MdidSdkHelper_InitCert.invoke(
                        null, context, certReader.read(context)
                    ) as Boolean
                } catch (throwable: Throwable) {
                    OaidLog.d(null, throwable)
                    return ErrorCode.ERROR_CERT_FAIL.code
                }
            }
        }
        if (!certInitSuccess) {
            OaidLog.d("InitCert return false")
            return ErrorCode.ERROR_CERT_FAIL.code
        } else {
            val IIdentifierListener =
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")

            // The proxy is built once and reused by whichever InitSdk overload is actually called.
            val IIdentifierListener_Instance =
                identifierListener.proxyListener(IIdentifierListener)

            try {
                val MdidSdkHelper_InitSdk = MdidSdkHelper.getDeclaredMethod(
                    "InitSdk"
                    , Context::class.java
                    , Boolean::class.javaPrimitiveType //debug
                    , Boolean::class.javaPrimitiveType //isOAID
                    , Boolean::class.javaPrimitiveType //isVAID
                    , Boolean::class.javaPrimitiveType //isAAID
                    , IIdentifierListener
                )

                // Each identifier type takes one bit of Oaid.type: 1 for OAID, 2 for VAID, 4 for
                // AAID. For example, type 5 gives OAID=true, VAID=false and AAID=true, and type 0
                // disables all three.
                val isOAID = Oaid.type and 1 != 0
                val isVAID = Oaid.type and 2 != 0
                val isAAID = Oaid.type and 4 != 0

                OaidLog.i("OAID=$isOAID, VAID=$isVAID, AAID=$isAAID")

                return MdidSdkHelper_InitSdk.invoke(
                    null, context, debug, isOAID, isVAID, isAAID, IIdentifierListener_Instance
                ) as Int
            } catch (throwable: NoSuchMethodException) {
                // Only a failed method lookup lands here. Exceptions thrown by the seven-parameter
                // invoke itself are not caught and propagate, so the fallback below runs only when
                // that overload does not exist.
                OaidLog.d(throwable.message)
            }

            val MdidSdkHelper_InitSdk = MdidSdkHelper.getDeclaredMethod(
                "InitSdk"
                , Context::class.java
                , Boolean::class.javaPrimitiveType
                , IIdentifierListener
            )
            return MdidSdkHelper_InitSdk.invoke(
                null, context, debug, IIdentifierListener_Instance
            ) as Int
        }
    }
}
