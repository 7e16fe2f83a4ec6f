/*
 * Handles an SDK version with no known integration by acting as both factory and integration.
 * create returns this same object, and onInitSdk returns ERROR_UNKNOWN_SDK's code without touching
 * the context or the listener.
 */
package com.dalmeto.oaid.impl

import android.content.Context

import com.dalmeto.oaid.ErrorCode
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.Integration

internal class UnknownIntegrationFactory(
    private val version: String
) : Integration.Factory, Integration {

    override fun create(version: String): UnknownIntegrationFactory = this

    @Deprecated("请认真校对oaid接入文档, 确定需要调用该方法")
    override fun onApplicationCreate(context: Context) = super.onApplicationCreate(context)

    override fun onInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener) =
        ErrorCode.ERROR_UNKNOWN_SDK.code

    override fun toString(): String {
        return this::class.java.simpleName + "(version=$version)"
    }
}
