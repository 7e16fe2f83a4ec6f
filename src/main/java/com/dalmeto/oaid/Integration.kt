/*
 * Adapter contract for one SDK version. Factory.create maps a version string to an Integration,
 * whose onInitSdk starts the SDK and returns an ErrorCode value, while identifiers arrive through
 * the listener. onApplicationCreate does nothing by default.
 */
package com.dalmeto.oaid

import android.content.Context
import java.lang.reflect.InvocationTargetException

/**
 * oaid sdk集成接口
 */
interface Integration {

    /**
     * sdk初始化
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun onInitSdk(context: Context, debug: Boolean, identifierListener: IdentifierListener): Int

    /**
     * application.onCreate()阶段进行初始化
     */
    @Deprecated("请认真校对oaid接入文档, 确定需要调用该方法")
    fun onApplicationCreate(context: Context) {
    }

    /**
     * 服务工厂
     */
    interface Factory {

        /**
         * 创建版本集成服务
         */
        fun create(version: String): Integration

    }

}
