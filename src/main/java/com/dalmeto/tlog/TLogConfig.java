/*
 * Re-exports tlog library enum constants and Class objects under flat static names, plus
 * pass-through getters to TlogEncrypt, so callers reach these types through this one class. The
 * constants line up with the Object-typed TLog.Builder setters: CheckPolicy values for
 * setFieldCheckPolicy, TLogType values for setCacheType and Importance values for setImportance.
 */
package com.dalmeto.tlog;

import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.tlog.Importance;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gamelib.utils.tlog.secure.EnDecrypt;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;

import java.util.Map;

public class TLogConfig {

    public static final TLogReport.CheckPolicy CheckPolicy_NORMAL = TLogReport.CheckPolicy.NORMAL;
    public static final TLogReport.CheckPolicy CheckPolicy_STRICT = TLogReport.CheckPolicy.STRICT;

    public static final TLogType TLogType_SdkRouterEvent = TLogType.SdkRouterEvent;
    public static final TLogType TLogType_QosLogin = TLogType.QosLogin;
    public static final TLogType TLogType_Ping = TLogType.Ping;
    public static final TLogType TLogType_PackageUpdate = TLogType.PackageUpdate;
    /**
     * TLogGroup's values are declared here as TLogType, so they can go wherever a TLogType is
     * expected, such as setCacheType.
     */
    public static final TLogType TLogGroup_COMMON = TLogGroup.COMMON;
    public static final TLogType TLogGroup_QOS = TLogGroup.QOS;
    public static final TLogType TLogGroup_HighImportance = TLogGroup.HighImportance;
    public static final Importance Importance_NORMAL = Importance.NORMAL;
    public static final Importance Importance_HIGH = Importance.HIGH;

    /**
     * Class literals for the library and wrapper types, including the nested builders, reachable
     * as plain static fields.
     */
    public final static Class<TLogReport> _class_TLogReport = TLogReport.class;
    public final static Class<TLogReport.Builder> _class_TLogReport$Builder = TLogReport.Builder.class;
    public final static Class<TLogReport.CheckPolicy> _class_CheckPolicy = TLogReport.CheckPolicy.class;
    public final static Class<TLogType> _class_TLogType = TLogType.class;
    public final static Class<Importance> _class_Importance = Importance.class;

    public final static Class<TLog> _class_TLog = TLog.class;
    public final static Class<TLog.Builder> _class_TLog$Builder = TLog.Builder.class;

    public final static Class<Converter> _class_Converter = Converter.class;

    /**
     * Each getter delegates on every call; nothing is cached in this class.
     */
    public static EnDecrypt getEnDecrypt(){
        return TlogEncrypt.getEnDecrypt();
    }

    public static Converter<String,String> getLogConverter(){
        return TlogEncrypt.getLogConverter();
    }

    public static Map<String,String> getRequestHeader(){
        return TlogEncrypt.getRequestHeader();
    }
}
