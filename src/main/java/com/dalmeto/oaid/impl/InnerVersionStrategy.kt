/*
 * Describes each known SDK release by a field read through reflection, the value that field must
 * hold, and any native libraries the release needs. matches() first finds and loads every listed
 * library, and any missing library or load failure returns false before the field is read. It then
 * reads the static or instance field named by clazz and field and compares it with feature. Each
 * nested object is one release, and only the releases from 1.0.26 on list libraries and need a
 * certificate.
 */
package com.dalmeto.oaid.impl

import com.dalmeto.oaid.OaidLog
import com.dalmeto.oaid.VersionStrategy
import com.dalmeto.oaid.internal.findLibrary
import com.dalmeto.oaid.internal.getInstanceField
import com.dalmeto.oaid.internal.getStaticField

//================================================
//==================内置的匹配策略==================
//================================================
internal sealed class InnerVersionStrategy(
    override val version: String,
    @JvmField val feature: Any?,
    /**
     * 反射的类名
     */
    @JvmField val clazz: String = "com.bun.miitmdid.core.MdidSdkHelper",
    @JvmField val field: String = "SDK_VERSION_CODE",
    /**
     * 字段是否时静态的
     */
    @JvmField val isStatic: Boolean = true,
    /**
     * 依赖的动态库名称
     */
    @JvmField val libs: Array<String> = emptyArray(),
    /**
     * 是否依赖证书
     */
    override val needCert: Boolean = false
) : VersionStrategy {

    /**
     * Libraries are handled in array order. An empty libs array, as in 1.0.25 and older, goes
     * straight to the field check.
     */
    override fun matches(): Boolean {
        libs.forEach { lib ->
            val libPath = findLibrary(lib) ?: return false
            try {
                OaidLog.i("load library $libPath")
                // loadLibrary takes the bare name, not libPath, and maps it to the platform file
                // name. A library loaded while probing stays loaded for the process even if the
                // field check later fails.
                System.loadLibrary(lib)
            } catch (e: UnsatisfiedLinkError) {
                // A link error is logged at info level and any other Throwable as a warning; both
                // reject the release.
                e.message?.let { OaidLog.i(it) } ?: OaidLog.i("UnsatisfiedLinkError: $lib")
                return false
            } catch (e: Throwable) {
                OaidLog.w("", e)
                return false
            }
        }

        // Newer releases read the static SDK_VERSION_CODE on MdidSdkHelper, while older ones read
        // the instance field sdk_version on their own class.
        val value =
            if (isStatic) getStaticField(clazz, field)
            else getInstanceField(clazz, field)

        OaidLog.i("$clazz#$field=$value(${if (isStatic) "static" else "instance"}), except:$feature(v${version})")
        // Uses equals, so type matters: V2200 needs the field to hold the Int 20230516, and a
        // String "20230516" would not match. Older releases expect String values such as "10025".
        return value == feature
    }

    //region 目前市面上可以见到的版本
    object V2200 : InnerVersionStrategy(
        version = "2.2.0", feature = 20230516,
        libs = arrayOf("msaoaidsec"),
        needCert = true
    )

    object V2100 : InnerVersionStrategy(
        version = "2.1.0", feature = 20230202,
        libs = arrayOf("msaoaidsec"),
        needCert = true
    )

    object V2000 : InnerVersionStrategy(
        version = "2.0.0", feature = 20220815,
        libs = arrayOf("msaoaidsec"),
        needCert = true
    )

    object V1201 : InnerVersionStrategy(
        version = "1.2.1", feature = 20220520,
        libs = arrayOf("msaoaidsec"),
        needCert = true
    )

    object V1100 : InnerVersionStrategy(
        version = "1.1.0", feature = 20211214,
        libs = arrayOf("msaoaidsec"),
        needCert = true
    )

    object V1030 : InnerVersionStrategy(
        version = "1.0.30", feature = 20211018,
        libs = arrayOf("msaoaidsec"),
        needCert = true
    )

    object V1029 : InnerVersionStrategy(
        version = "1.0.29", feature = 20210928,
        libs = arrayOf("nllvm1632808251147706677"),
        needCert = true
    )

    object V1027 : InnerVersionStrategy(
        version = "1.0.27", feature = 20210801,
        libs = arrayOf("nllvm1630571663641560568"),
        needCert = true
    )

    object V1026 : InnerVersionStrategy(
        version = "1.0.26", feature = 20210301,
        libs = arrayOf("nllvm1623827671"),
        needCert = true
    )

    //region 10022 - 10023 ~ 10026
    object V1025 : InnerVersionStrategy(
        version = "1.0.25", feature = "10025",
        clazz = "com.bun.miitmdid.content.SystemParamters",
        field = "sdk_version", isStatic = false
    )

    object V1023 : InnerVersionStrategy(
        version = "1.0.23", feature = "10023",
        clazz = "com.bun.miitmdid.content.SystemParamters",
        field = "sdk_version", isStatic = false
    )

    object V1022 : InnerVersionStrategy(
        version = "1.0.22", feature = "10022",
        clazz = "com.bun.miitmdid.content.SystemParamters",
        field = "sdk_version", isStatic = false
    )
    //endregion

    //region 1009 - 1013 ~ 1012
    object V1013 : InnerVersionStrategy(
        version = "1.0.13", feature = "10012",
        clazz = "com.bun.lib.sysParamters",
        field = "sdk_version", isStatic = false
    )
    //endregion

    //region 1009  - 1010
    object V1010 : InnerVersionStrategy(
        version = "1.0.10", feature = "10010",
        clazz = "com.bun.miitmdid.utils.sysParamters",
        field = "sdk_version", isStatic = false
    )
    //endregion

    object V1009 : InnerVersionStrategy(
        version = "1.0.9", feature = "10009",
        clazz = "com.bun.miitmdid.utils.sysParamters",
        field = "sdk_version", isStatic = false
    )
    //endregion
}
