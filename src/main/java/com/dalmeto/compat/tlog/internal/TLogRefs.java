/*
 * Declares lookups for classes, constants and static helper results from an external logging
 * library, so callers reach them without compile-time references. Methods prefixed _class_ return
 * Class objects. The rest return constant values or objects from static getters, typed as Object
 * because their classes are not imported. TLogRefsImpl resolves each one by class name.
 * ConfigFieldHandler answers calls by field name and special-cases _class_Converter, one of these
 * names.
 */
package com.dalmeto.compat.tlog.internal;

import java.util.Map;

public interface TLogRefs {

    /**
     * @return com.beltador.gamelib.utils.tlog.TLogReport.CheckPolicy
     */
    Class<?> _class_CheckPolicy();

    /**
     * @return com.beltador.gamelib.function.Converter
     */
    Class<?> _class_Converter();

    /**
     * @return com.beltador.gamelib.utils.tlog.Importance
     */
    Class<?> _class_Importance();

    /**
     * TLogRefsImpl returns null for this lookup and for the Builder lookup below.
     */
    Class<?> _class_TLog();

    /**
     * The $ matches the JVM binary name of a nested class, the form Class.forName expects.
     */
    Class<?> _class_TLog$Builder();

    /**
     * @return com.beltador.gamelib.utils.tlog.TLogReport
     */
    Class<?> _class_TLogReport();

    /**
     * @return com.beltador.gamelib.utils.tlog.TLogReport.Builder
     */
    Class<?> _class_TLogReport$Builder();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogType
     */
    Class<?> _class_TLogType();

    /**
     * @return com.beltador.gamelib.utils.tlog.secure.TlogEncrypt.getEnDecrypt()
     */
    Object getEnDecrypt();

    /**
     * @return com.beltador.gamelib.utils.tlog.secure.TlogEncrypt.getLogConverter()
     */
    Object getLogConverter();

    /**
     * @return com.beltador.gamelib.utils.tlog.secure.TlogEncrypt.getRequestHeader()
     */
    Map<String, String> getRequestHeader();

    /**
     * @return com.beltador.gamelib.utils.tlog.TLogReport$CheckPolicy.NORMAL
     */
    Object CheckPolicy_NORMAL();

    /**
     * @return com.beltador.gamelib.utils.tlog.TLogReport$CheckPolicy.STRICT
     */
    Object CheckPolicy_STRICT();

    /**
     * @return com.beltador.gamelib.utils.tlog.Importance.HIGH
     */
    Object Importance_HIGH();

    /**
     * @return com.beltador.gamelib.utils.tlog.Importance.NORMAL
     */
    Object Importance_NORMAL();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogGroup.COMMON
     */
    Object TLogGroup_COMMON();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogGroup.HighImportance
     */
    Object TLogGroup_HighImportance();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogGroup.QOS
     */
    Object TLogGroup_QOS();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogType.PackageUpdate
     */
    Object TLogType_PackageUpdate();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogType.Ping
     */
    Object TLogType_Ping();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogType.QosLogin
     */
    Object TLogType_QosLogin();

    /**
     * @return com.beltador.gamelib.utils.tlog.cache.TLogType.SdkRouterEvent
     */
    Object TLogType_SdkRouterEvent();

}
