/*
 * Detects at class load which tlog library is present. It exposes that library's constants,
 * enum-like values and classes as static fields, each read once from a TLogRefs source. When
 * com.dalmeto.tlog.TLog loads, that source is a proxy over TLogRefs answered by
 * ConfigFieldHandler; otherwise it is TLogRefsImpl. TLogCompat reads isUseNewApi and ClassLoader
 * from here to pick reporter builders and proxy forms.
 */
package com.dalmeto.compat.tlog;

import com.dalmeto.compat.tlog.internal.ConfigFieldHandler;
import com.dalmeto.compat.tlog.internal.TLogRefs;
import com.dalmeto.compat.tlog.internal.TLogRefsImpl;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * config for {@link TLogCompat TLogCompat}
 */
@SuppressWarnings("unused")
public class TLogConfig {
    /**
     * Plain string constants, unlike the Object fields further down, whose values depend on the
     * library detected at load.
     */
    public final static String Table_QosLogin = "QOSLogin";
    public final static String Table_Ping = "PingTrace";
    public final static String Table_PackageUpdate = "PackageUpdate";
    public final static String Table_SDKRouterEventActive = "SDKRouterEventActive";
    public final static String Table_SDKRouterEventCustom = "SDKRouterEventCustom";
    public final static String Table_SdkRouterEvent = "SDKRouterEvent";

    // region constants definition
    public final static String KEY_SEQ_ID = "seqId";
    public final static String KEY_ROUTER_NAME = "routerName";
    public final static String KEY_EventType = "EventType";
    public final static String KEY_EventStatus = "EventStatus";
    public final static String KEY_RESP_TIME = "respTime";

    public final static String SCENE_LOGIN = "Login";
    public final static String SCENE_REGISTER = "Regitser";
    public final static String SCENE_INIT = "Init";
    public final static String SCENE_Pay = "Pay";
    public final static String SCENE_AIHELP = "AIhelp";

    public final static String KEY_EVENT_ID = "eventId";
    public final static String KEY_EventValue = "EventValue";
    public final static String KEY_VALUE1 = "eventValue1";
    public final static String KEY_VALUE2 = "eventValue2";
    public final static String KEY_VALUE3 = "eventValue3";
    public final static String KEY_VALUE4 = "eventValue4";
    public final static String KEY_VALUE5 = "eventValue5";
    public final static String KEY_VALUE6 = "eventValue6";
    public final static String KEY_VALUE7 = "eventValue7";
    public final static String KEY_VALUE8 = "eventValue8";
    public final static String KEY_VALUE9 = "eventValue9";
    public final static String KEY_VALUE10 = "eventValue10";
    public final static String KEY_EXTRA = "extra";

    public final static String KEY_EVENT_RESULT = "eventResult";
    public final static String RESULT_SUCCESS = "success";
    public final static String RESULT_FAIL = "fail";

    /**
     * Typed Object or Class<?> because their concrete types live in whichever library is loaded.
     * Each is assigned exactly once in the static block.
     */
    public static final Object CheckPolicy_NORMAL;
    public static final Object CheckPolicy_STRICT;
    public static final Class<?> Class_CheckPolicy;
    public static final Class<?> Class_Converter;
    public static final Object TLogType_SdkRouterEvent;
    public static final Object TLogType_QosLogin;
    public static final Object TLogType_Ping;
    public static final Object TLogType_PackageUpdate;
    public static final Class<?> Class_TLogType;
    public static final Object TLogGroup_COMMON;
    public static final Object TLogGroup_QOS;
    public static final Object TLogGroup_HighImportance;
    public static final Object Importance_NORMAL;
    public static final Object Importance_HIGH;
    public static final Class<?> Class_Importance;
    public static final Class<?> Class_TLog;
    public static final Class<?> Class_TLog$Builder;
    public static final Class<?> Class_TLogReport;
    public static final Class<?> Class_TLogReport$Builder;
    public static final ClassLoader ClassLoader;

    public static final boolean useNewApi;
    /**
     * Public and not final, so it can be swapped after load. getEnDecrypt, getEncryptLogConverter
     * and getRequestHeader read it on each call, while the constants copied in the static block
     * keep their load-time values.
     */
    public static TLogRefs config;

    static {
        // Set true when TLog loads. That value becomes useNewApi and also picks the TLogRefs
        // source.
        boolean isLegacy = false;
        // Only the presence of com.dalmeto.tlog.TLog is tested. Any failure to load it, not only a
        // missing class, is printed and leaves the flag false.
        try {
            // test the class is present
            Class.forName("com.dalmeto.tlog.TLog");
            isLegacy = true;
        } catch (Exception e) {
            // Only Exception subclasses land here, such as ClassNotFoundException. An Error from
            // loading or initializing TLog, such as ExceptionInInitializerError, propagates and
            // fails TLogConfig's own initialization.
            System.out.println(e);
        }
        useNewApi = isLegacy;

        if (isLegacy) {
            // The proxy is defined in ConfigFieldHandler's own loader, and each TLogRefs method
            // call goes to that handler.
            config = (TLogRefs) Proxy.newProxyInstance(
                    ConfigFieldHandler.class.getClassLoader(),
                    new Class[]{TLogRefs.class},
                    new ConfigFieldHandler());
        } else {
            config = new TLogRefsImpl();
        }

        // These reads must come after config is assigned. Any exception from these accessors
        // escapes the static block, so TLogConfig fails with ExceptionInInitializerError and later
        // uses throw NoClassDefFoundError.
        CheckPolicy_NORMAL = config.CheckPolicy_NORMAL();
        CheckPolicy_STRICT = config.CheckPolicy_STRICT();
        Class_CheckPolicy = config._class_CheckPolicy();
        Class_Converter = config._class_Converter();

        TLogType_SdkRouterEvent = config.TLogType_SdkRouterEvent();
        TLogType_QosLogin = config.TLogType_QosLogin();
        TLogType_Ping = config.TLogType_Ping();
        TLogType_PackageUpdate = config.TLogType_PackageUpdate();
        Class_TLogType = config._class_TLogType();

        TLogGroup_COMMON = config.TLogGroup_COMMON();
        TLogGroup_QOS = config.TLogGroup_QOS();

        TLogGroup_HighImportance = config.TLogGroup_HighImportance();
        Importance_NORMAL = config.Importance_NORMAL();
        Importance_HIGH = config.Importance_HIGH();
        Class_Importance = config._class_Importance();

        Class_TLog = config._class_TLog();
        Class_TLog$Builder = config._class_TLog$Builder();

        Class_TLogReport = config._class_TLogReport();
        Class_TLogReport$Builder = config._class_TLogReport$Builder();

        // TLogConfig's own loader, in which TLogCompat.getApi defines its proxies.
        ClassLoader = TLogConfig.class.getClassLoader();
    }

    public static Object getEnDecrypt() {
        return config.getEnDecrypt();
    }

    public static Object getEncryptLogConverter() {
        return config.getLogConverter();
    }

    public static Map<String, String> getRequestHeader() {
        return config.getRequestHeader();
    }

    public static boolean isUseNewApi() {
        return useNewApi;
    }
}
