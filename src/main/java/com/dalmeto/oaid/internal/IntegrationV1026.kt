/*
 * Starts the identifier SDK in two stages: certificate registration through
 * MdidSdkHelper.InitCert, then MdidSdkHelper.InitSdk with a listener proxy. The certificate text
 * comes from Oaid.certReader. A successful InitCert is remembered in object-wide state, so later
 * calls skip straight to InitSdk. Each certificate failure is reported as an ErrorCode value
 * instead of an exception.
 */
package com.dalmeto.oaid.internal

import android.content.Context
import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid
import com.dalmeto.oaid.OaidLog

internal object IntegrationV1026 : Integration {
    /**
     * Becomes true only when InitCert returns true. After a false result or an exception it stays
     * false, so the next onInitSdk call attempts InitCert again.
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
                // With no reader configured, neither InitCert nor InitSdk is attempted.
                return ErrorCode.ERROR_CERT_READER.code
            } else {
                OaidLog.i("certReader:$certReader")
                try {
                    // An exception from read, from InitCert itself, or from the Boolean cast is
                    // logged and mapped to ERROR_CERT_FAIL, and the flag keeps its previous value.
                    certInitSuccess = MdidSdkHelper_InitCert.invoke(
                        null, context, certReader.read(context)
                    ) as Boolean
                } catch (throwable: Throwable) {
                    OaidLog.d(null, throwable)
                    return ErrorCode.ERROR_CERT_FAIL.code
                }
            }
        }
        // This check also covers the case where InitCert ran without throwing but returned false.
        if (!certInitSuccess) {
            OaidLog.d("InitCert return false")
            return ErrorCode.ERROR_CERT_FAIL.code
        } else {
            val IIdentifierListener =
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
            val MdidSdkHelper_InitSdk = MdidSdkHelper.getDeclaredMethod(
                "InitSdk"
                , Context::class.java
                , Boolean::class.javaPrimitiveType
                , IIdentifierListener
            )
            return MdidSdkHelper_InitSdk.invoke(
                null
                , context
                , debug
                , identifierListener.proxyListener(IIdentifierListener)
            ) as Int
        }
    }
}
