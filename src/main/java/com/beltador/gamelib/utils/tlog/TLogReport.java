/*
 * Builds one pipe-separated log line from a report object whose subclass fields carry a FieldOrder
 * annotation. A Builder gathers the name, parameter values, headers and send options, and create
 * picks the concrete subclass by name (case-insensitive) through a fixed table, falling back to
 * the builder's class. reportTLog only hands the instance to TLogReportQueue, which later calls
 * getLog. getLog walks the class hierarchy for ordered fields, sorts them, and fills them from the
 * builder's parameters under the check policy. It then joins the name and each value with '|'.
 * Static helpers store failed logs and re-check them through TLogFailurePolicy.
 */
package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogFailurePolicy;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gamelib.utils.tlog.helper.Numbers;
import com.beltador.gamelib.utils.tlog.log.SDKRouterEventActive;
import com.beltador.gamelib.utils.tlog.log.SDKRouterEventCustom;
import com.beltador.gamelib.utils.tlog.log.SDKRouterEventDeviceAddOn;
import com.beltador.gamelib.utils.tlog.log.SdkRouterEvent;
import com.beltador.gamelib.utils.tlog.log.qos.TLogPackageUpdate;
import com.beltador.gamelib.utils.tlog.log.qos.TLogPing;
import com.beltador.gamelib.utils.tlog.log.qos.TLogQosLogin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class TLogReport {


    public static final String Group_Qos = "Qos";
    public static final String Group_Common = "Common";

    public static final String KEY_REQUEST_ID = "RequestID";
    public static final String KEY_REQUEST_ID2 = "requestID2";
    public static final String KEY_VopenID = "VopenID";
    public static final String KEY_openId = "openId";
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_SEQ_ID = "seqId";
    public static final String KEY_EVENT_RESULT = "eventResult";
    public static final String KEY_RESP_TIME = "respTime";
    public static final String KEY_ROUTER_NAME = "routerName";
    public static final String KEY_EXTRA = "extra";

    public static final String KEY_VALUE1 = "eventValue1";
    public static final String KEY_VALUE2 = "eventValue2";
    public static final String KEY_VALUE3 = "eventValue3";
    public static final String KEY_VALUE4 = "eventValue4";
    /**
     * getLastLocalIndex reads the FieldOrder value of the field with exactly this name. Under
     * STRICT, that value is the cut-off above which fields become required.
     */
    public static final String KEY_VALUE5 = "eventValue5";
    public static final String KEY_VALUE6 = "eventValue6";
    public static final String KEY_VALUE7 = "eventValue7";
    public static final String KEY_VALUE8 = "eventValue8";
    public static final String KEY_VALUE9 = "eventValue9";
    public static final String KEY_VALUE10 = "eventValue10";


    public static final String KEY_EventTime = "EventTime";
    public static final String KEY_EventTimeStamp = "EventTimeStamp";
    public static final String KEY_EventType = "EventType";
    public static final String KEY_EventStatus = "EventStatus";
    public static final String KEY_EventValue = "EventValue";


    /**
     * Names that create resolves to built-in subclasses through MAPPING. Matching is
     * case-insensitive, so "pingtrace" also selects TLogPing.
     */
    public static final String TLog_QosLogin = "QOSLogin";
    public static final String TLog_Ping = "PingTrace";
    public static final String TLog_PackageUpdate = "PackageUpdate";

    public static final String TLog_SdkRouterEvent = "SDKRouterEvent";
    public static final String TLog_SDKRouterEventActive = "SDKRouterEventActive";
    public static final String TLog_SDKRouterEventDeviceAddOn = "SDKRouterEventDeviceAddOn";
    public static final String TLog_SDKRouterEventCustom = "SDKRouterEventCustom";

    /**
     * Written as the first column of getLog's output and used in the FormatException messages.
     */
    public final String name;

    /**
     * Caches eventValue5's FieldOrder value; -1 means not read yet. Because the check is "> 0", a
     * cut-off of 0 or below is looked up again on every call.
     */
    private float unityFieldStartIndex = -1;
    /**
     * Set only by create. getLog needs it, because checkTlogFields reads the parameters and check
     * policy from it, and the queue reads every send option from it.
     */
    Builder builder;

    /**
     * Keys are the lower-cased report names, so lookups must lower-case too, as create does.
     */
    private static final Map<String, Class<? extends TLogReport>> MAPPING;

    static {
        Map<String, Class<? extends TLogReport>> m = new HashMap<>();
        m.put(TLog_QosLogin.toLowerCase(), TLogQosLogin.class);
        m.put(TLog_Ping.toLowerCase(), TLogPing.class);
        m.put(TLog_PackageUpdate.toLowerCase(), TLogPackageUpdate.class);
        m.put(TLog_SdkRouterEvent.toLowerCase(), SdkRouterEvent.class);
        m.put(TLog_SDKRouterEventActive.toLowerCase(), SDKRouterEventActive.class);
        m.put(TLog_SDKRouterEventCustom.toLowerCase(), SDKRouterEventCustom.class);
        m.put(TLog_SDKRouterEventDeviceAddOn.toLowerCase(), SDKRouterEventDeviceAddOn.class);
        MAPPING = Collections.unmodifiableMap(m);
    }

    private Map<String, Set<String>> ignoreCaseMap = new LinkedHashMap<>();

    protected TLogReport(String name) {
        this.name = name;
    }

    /**
     * Fields left null here (executor, logConverter, reportPolicy, reportCallback) are filled with
     * defaults by TLogReportQueue.checkBuilder when the report is dequeued.
     */
    public static class Builder {
        final String name;
        final Map<String, Object> parameters = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();
        CheckPolicy fieldCheckPolicy = TLogReport.CheckPolicy.STRICT;
        Class<? extends TLogReport> clazz;
        Importance importance;
        Converter<String, String> logConverter;
        Executor executor;
        ReportCallback reportCallback;
        ReportPolicy reportPolicy;

        boolean needCache = false;
        /**
         * With Importance.HIGH, the queue replaces this with TLogGroup.HighImportance and turns
         * caching on, whatever was set here.
         */
        TLogType type = TLogGroup.COMMON;

        public Builder(String name) {
            this.name = name;
        }

        public Builder setFieldCheckPolicy(CheckPolicy fieldCheckPolicy) {
            this.fieldCheckPolicy = fieldCheckPolicy;
            return this;
        }

        public Builder setClazz(Class<? extends TLogReport> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder setImportance(Importance importance) {
            this.importance = importance;
            return this;
        }

        public Builder setLogConverter(Converter<String, String> logConverter) {
            this.logConverter = logConverter;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setReportCallback(ReportCallback reportCallback) {
            this.reportCallback = reportCallback;
            return this;
        }

        /**
         * A null value is dropped rather than stored; any other value is kept as its toString().
         */
        public Builder addHeader(String k, Object v) {
            if (v != null) {
                header.put(k, v.toString());
            }
            return this;
        }

        public Builder addHeader(Map<String, String> header) {
            if (header != null) {
                this.header.putAll(header);
            }
            return this;
        }

        /**
         * A null value is stored, but checkTlogFields treats it exactly like a missing key.
         */
        public Builder setParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        /**
         * Later entries overwrite earlier ones with the same key.
         */
        public Builder setParameter(Map<String, ?> m) {
            if (m != null) {
                parameters.putAll(m);
            }
            return this;
        }

        public Builder setReportPolicy(ReportPolicy reportPolicy) {
            this.reportPolicy = reportPolicy;
            return this;
        }

        public Builder setCacheType(TLogType type) {
            this.type = type;
            return this;
        }

        public Builder cache(boolean need) {
            this.needCache = need;
            return this;
        }

        public TLogReport create() {
            return TLogReport.create(this);
        }
    }

    public static long createEventId() {
        return TLogUtil.createEventId();
    }

    public static Builder newBuilder(String name) {
        return builder(name);
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * 缓存一条日志
     */
    public static void cache(TLogType type, CacheLog log) {
        TLogFailurePolicy.cache(type, log);
    }

    /**
     * 检查TLog缓存，未指定类型时检查全部
     */
    public static void checkCachedLog(TLogType... types) {
        // No argument, or an empty or null array, re-checks every cache type; otherwise only the
        // listed types are checked.
        if (types == null || types.length == 0) {
            TLogFailurePolicy.checkFailureLog();
        } else {
            for (TLogType type : types) {
                TLogFailurePolicy.checkFailureLog(type);
            }
        }
    }

    /**
     * Nothing is sent here. The queue holds the report until an SDKRouterEventActive report
     * activates it.
     */
    public final void reportTLog() {
        TLogReportQueue.getInstance().enqueue(this);
    }

    /**
     * Uses getDeclaredField, so eventValue5 must be declared on the concrete class itself, not
     * inherited. If it is absent, the stack trace is printed and -1 is returned, which makes every
     * non-ignored ordered field required under STRICT.
     */
    public float getLastLocalIndex() {
        float sdkStartIndex = unityFieldStartIndex;
        if (sdkStartIndex > 0) {
            return sdkStartIndex;
        }
        try {
            Class<?> aClass = this.getClass();
            Field field = aClass.getDeclaredField(KEY_VALUE5);
            FieldOrder annotation = field.getAnnotation(FieldOrder.class);
            sdkStartIndex = annotation.value();
            this.unityFieldStartIndex = sdkStartIndex;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return sdkStartIndex;
    }

    /**
     * 获取tlog字符串
     *
     * @return tlog string
     */
    public String getLog() {
        // Runs before the fields are filled, so a non-null parameter for a field overwrites what
        // init set. A missing parameter keeps the init value.
        init();
        Class<?> aClass = this.getClass();
        List<Field> fieldList = new ArrayList<>();

        Class<?> tempC = aClass;
        // Stops at TLogReport, so only subclass fields take part, including fields inherited from
        // intermediate subclasses.
        while (true) {
            if (tempC == null || tempC == TLogReport.class) {
                break;
            }
            Field[] declaredFields = tempC.getDeclaredFields();
            for (Field field : declaredFields) {
                FieldOrder annotation = field.getAnnotation(FieldOrder.class);
                if (annotation == null) {
                    continue;
                }
                fieldList.add(field);
            }
            tempC = tempC.getSuperclass();
        }
        // FIELD_COMPARATOR fixes the column order of the output.
        Collections.sort(fieldList, FIELD_COMPARATOR);

        // May throw FormatException on a missing required field or a value of the wrong type,
        // which stops the log from being built.
        checkTlogFields(this, fieldList);

        StringBuilder b = new StringBuilder(name);
        for (Field field : fieldList) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object v = field.get(this);
                // A null field is offered to FieldProvider.Provider next. Failing that, it becomes
                // an empty string, so the number of columns stays fixed.
                if (v == null) {
                    v = FieldProvider.Provider.inquire(field);
                }
                if (v == null) {
                    v = "";
                }
                // A '|' inside a value would add a column, so it is replaced. For example, name
                // "Ping" with values "a" and "b|c" gives "Ping|a|b%error%c".
                String s = v.toString().replace("|", "%error%");
                b.append('|').append(s);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return b.toString();
    }

    /**
     * 初始化 TLog 字段，子类可以重写此方法
     */
    protected void init() {

    }

    /**
     * MAPPING wins over builder.clazz. The class needs a no-argument constructor, which may be
     * private because of setAccessible. Any failure inside the try, including the not-found
     * FormatException, reaches the caller wrapped in RuntimeException. An empty name is thrown
     * unwrapped.
     */
    private static TLogReport create(Builder builder) {
        final String name = builder.name;
        if (name == null || name.isEmpty()) {
            throw new FormatException("name is null");
        }
        try {
            Class<? extends TLogReport> reportClass = MAPPING.get(name.toLowerCase());
            if (reportClass == null) {
                reportClass = builder.clazz;
            }
            if (reportClass == null) {
                throw new FormatException("TLogReport for name:'" + name + "' not found");
            }
            Constructor<? extends TLogReport> constructor = reportClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            TLogReport tLogReport = constructor.newInstance();
            tLogReport.builder = builder;
            return tLogReport;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Lookup order per field: the JSONField name if non-empty, then the Java field name, then each
     * alternateName in turn. The first non-null value wins, and jsonName ends as the last key
     * tried, which is the one named in errors.
     */
    private static void checkTlogFields(TLogReport report, List<Field> fieldList) {
        final Map<String, Object> parameters = report.builder.parameters;
        final CheckPolicy checkPolicy = report.builder.fieldCheckPolicy;
        for (Field field : fieldList) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            FieldOrder annotation = field.getAnnotation(FieldOrder.class);
            if (annotation == null) {
                continue;
            }
            JSONField annotation2 = field.getAnnotation(JSONField.class);
            String jsonName = null;
            Object param = null;
            if (annotation2 != null) {
                jsonName = annotation2.name();
                if (!jsonName.isEmpty()) {
                    param = parameters.get(jsonName);
                }
            }
            if (param == null) {
                jsonName = field.getName();
                param = parameters.get(jsonName);
            }

            if (param == null && annotation2 != null) {
                String[] alternateNames = annotation2.alternateNames();
                for (String an : alternateNames) {
                    jsonName = an;
                    if ((param = parameters.get(jsonName)) != null) {
                        break;
                    }
                }
            }

            if (param == null) {
                // STRICT may throw here. NORMAL leaves the field holding whatever init or the
                // declaration gave it.
                checkPolicy.onChecked(report, annotation, field, jsonName, param);
            } else {

                Class<?> fieldType = field.getType();


                // String, CharSequence or Object fields receive String.valueOf of the value, so 42
                // becomes "42". Otherwise Numbers converts between numeric types when it accepts
                // the pair.
                if (fieldType.isAssignableFrom(String.class)) {
                    param = String.valueOf(param);
                } else if (Numbers.isAssignableFrom(fieldType, param.getClass())) {
                    param = Numbers.convert(fieldType, param);
                }

                try {
                    field.set(report, param);
                } catch (IllegalArgumentException e) {
                    // Reports the report name, the key used, the field type and the actual value
                    // class.
                    throw new FormatException("%s.%s has type %s, got %s", report.name, jsonName, fieldType, param != null ? param.getClass() : null);
                } catch (IllegalAccessException e) {
                    throw new SdkException(e);
                }
            }

        }
    }

    /**
     * Called after each send with the Result and/or the throwable; the queue passes a null result
     * when sending threw.
     */
    public interface ReportCallback {
        void onResponse(Result data, Throwable e);
    }

    public interface CheckPolicy {
        /**
         * A missing field throws only when its order is above getLastLocalIndex and it is not
         * marked ignored; fields at or below the cut-off are optional.
         */
        CheckPolicy STRICT = (report, annotation, field, fieldName, param) -> {
            if (annotation.value() > report.getLastLocalIndex() && !annotation.ignored()) {
                throw new FormatException("%s.%s不可缺少", report.name, fieldName);
            }
            return true;
        };
        CheckPolicy NORMAL = (report, annotation, field, fieldName, param) -> true;

        boolean onChecked(TLogReport report, FieldOrder annotation, Field field, String fieldName, Object param);
    }

    public interface ReportPolicy {
        /**
         * The queue treats a Result that Results.isError flags as failure, and caches the log when
         * the builder asks for it.
         */
        Result doReport(Map<String, String> header, String tlogStr);
    }

    /**
     * Used only when getLog is called on an instance, after class initialisation has finished.
     */
    private static final Comparator<Field> FIELD_COMPARATOR = new FieldComparator();

}
