/*
 * Maps integer results of SDK initialization to named entries with a message. Codes that match no
 * entry resolve to ERROR_UNKNOWN, and only the two INIT_OK codes count as success.
 */
package com.dalmeto.oaid

import kotlin.jvm.JvmStatic

/**
 * 错误码
 */
enum class ErrorCode (
    val code: Int,
    val message: String
) {
    INIT_OK_SYNC(1008610, "调用成功,获取接口是同步的"),
    INIT_OK_ASYNC(1008614, "调用成功,获取接口是异步的"),
    INIT_ERROR_CERT_ERROR(1008616, "证书未初始化或证书无效"),
    INIT_ERROR_MANUFACTURER_NOSUPPORT(1008611, "不支持的厂商"),
    INIT_ERROR_DEVICE_NOSUPPORT(1008612, "不支持的设备"),
    INIT_ERROR_LOAD_CONFIGFILE(1008613, "加载配置文件出错"),
    INIT_ERROR_SDK_CALL_ERROR(1008615, "sdk调用出错"),

    /**
     * Negative codes are raised locally and lie outside the 1008610–1008616 range of the entries
     * above.
     */
    ERROR_CERT_FAIL(-1000, "初始化证书失败"),
    ERROR_CERT_READER(-1001, "未设置[Oaid.certReader]"),
    ERROR_UNKNOWN_SDK(-1002, "没有集成oaid sdk或版本不支持"),
    ERROR_UNBOXING(-1003, "MdidSdkHelper#InitSdk返回值拆箱NPE"),

    ERROR_UNKNOWN(-9999, "未知错误")
    ;

    companion object {
        @JvmStatic
        fun isSuccess(code: Int): Boolean =
            code == INIT_OK_SYNC.code || code ==  INIT_OK_ASYNC.code

        @JvmStatic
        fun of(code: Int): ErrorCode {
            // Linear scan over all entries: of(1008613) gives INIT_ERROR_LOAD_CONFIGFILE, and
            // of(0) gives ERROR_UNKNOWN.
            for (item in values()) {
                if (item.code == code) {
                    return item
                }
            }
            return ERROR_UNKNOWN
        }
    }

    /**
     * 返回是否成功
     */
    val isSuccess: Boolean
        get() = isSuccess(code)

    override fun toString(): String {
        // Renders as, for example, INIT_OK_SYNC(code=1008610, message=...).
        return "${super.toString()}(code=$code, message=$message)"
    }

}
