/*
 * Global entry point holding the configurable collaborators: version strategy, integration
 * factory, logger, certificate reader and id type. init reads the SDK version from the strategy,
 * asks the factory for the matching Integration, and has it start the SDK with the debug flag and
 * listener, returning its code. Any throwable along that path is rethrown as OaidException.
 * Because version and needCert are lazy, versionMatchStrategy must be set before either is first
 * read, and changes made after that are not picked up.
 */
package com.dalmeto.oaid

import android.content.Context
import com.dalmeto.oaid.impl.DefaultIntegrationFactory
import com.dalmeto.oaid.impl.DefaultVersionStrategy
import kotlin.jvm.JvmStatic

/**
 * 推荐app统一使用[Oaid.init]
 *
 * 已声明自行保存OAID > [Oaid.initDevice]
 *
 * 有调用msa sdk > [Oaid.initMsa]
 */
object Oaid {

    /**
     * 证书sdk的版本
     */
    @JvmStatic
    val version: String by lazy { versionMatchStrategy.version }

    /**
     * 是否需要读取证书
     */
    @JvmStatic
    val needCert: Boolean by lazy { versionMatchStrategy.needCert }

    /**
     * 是否为Debug模式
     */
    @JvmStatic
    var debuggable: Boolean = false

    /**
     * 日志，默认使用内置的日志辅助类
     */
    @JvmStatic
    var logger: ILogger = OaidLog

    /**
     * 版本匹配策略
     */
    @JvmStatic
    var versionMatchStrategy: VersionStrategy = DefaultVersionStrategy()

    /**
     * sdk集成类
     */
    @JvmStatic
    var integrationFactory: Integration.Factory = DefaultIntegrationFactory()

    /**
     * 证书读取类
     */
    @JvmStatic
    var certReader: CertReader? = null

    /**
     * 获取的id类型
     */
    @JvmStatic
    var type: Int = TYPE_OAID

    /**
     * oaid
     */
    const val TYPE_OAID = 1

    /**
     * vaid
     */
    const val TYPE_VAID = 2

    /**
     * aaid
     */
    const val TYPE_AAID = 4

    /**
     * oaid + vaid + aaid
     */
    const val TYPE_ALL = 0

    /**
     * oaid初始化接口，获取结果通过listener回调
     *
     * @return 初始化返回码，详见[ErrorCode]
     */
    @Throws(OaidException::class)
    @JvmStatic
    fun init(context: Context, listener: IdentifierListener): Int = try {
        val version = version
        val integration = integrationFactory.create(version)
        OaidLog.i("oaid version: $version, integration=${integration}")
        val errorCode = integration.onInitSdk(context, debuggable, listener)
        // ErrorCode.of only decorates the log line; the raw int is returned even when no enum
        // entry matches it.
        OaidLog.i("init return: ${ErrorCode.of(errorCode)}")
        errorCode
    } catch (th: Throwable) {
        // Wraps checked reflection errors and runtime failures alike, so callers catch a single
        // exception type.
        throw OaidException(th)
    }

    /**
     * 应用已声明自行保存OAID时使用，不进行初始化，直接返回0
     */
    @Throws(OaidException::class)
    @JvmStatic
    fun initDevice(context: Context, listener: IdentifierListener): Int {
        // Performs no initialization, and the listener is not invoked here.
        return 0
    }

    /**
     * 应用有调用msa sdk时使用，同[Oaid.init]
     */
    @Throws(OaidException::class)
    @JvmStatic
    fun initMsa(context: Context, listener: IdentifierListener): Int {
        return init(context, listener)
    }

    /**
     * 在application.onCreate()阶段调用集成类的[Integration.onApplicationCreate]
     */
    @Deprecated("请认真校对oaid接入文档, 确定需要调用该方法")
    @JvmStatic
    fun onCreate(context: Context) {
        // Goes through the factory again instead of reusing an instance from init, and any failure
        // becomes OaidException.
        try {
            integrationFactory
                .create(version)
                .onApplicationCreate(context)
        } catch (th: Throwable) {
            throw OaidException(th)
        }
    }

}
