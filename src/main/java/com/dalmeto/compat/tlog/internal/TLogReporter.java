/*
 * Defines a reflection-free view of a log report: its content, the wrapped library object, its
 * table name, and a call to send it. The nested ReporterBuilder is a chainable builder backed by
 * dynamic proxies, where each setter returns the builder and create yields the reporter.
 */
package com.dalmeto.compat.tlog.internal;

import java.util.Map;
import java.util.concurrent.Executor;

public interface TLogReporter {

    /**
     * 获取tlog字段内容，该方法必须在子线程中执行!
     */
    String getLog();

    /**
     * 获取内部反射实例，若有需要请自行转型!
     */
    Object getReporter();

    /**
     * 获取表名
     */
    String getTableName();

    /**
     * 执行tlog上报
     */
    void reportTLog();

    /**
     * Implemented only through Proxy handlers that forward by method name, so each method here
     * needs a same-named method with identical parameter types on the library builder.
     */
    interface ReporterBuilder {

        ReporterBuilder setClazz(Class<?> clazz);

        ReporterBuilder addHeader(String key, Object value);

        ReporterBuilder addHeader(Map<String, String> headerMap);

        ReporterBuilder cache(boolean enable);

        ReporterBuilder setExecutor(Executor executor);

        ReporterBuilder setParameter(String key, Object value);

        ReporterBuilder setParameter(Map<String, ?> paramMap);

        ReporterBuilder setCacheType(Object cacheType);

        ReporterBuilder setImportance(Object importance);

        ReporterBuilder setFieldCheckPolicy(Object policy);

        ReporterBuilder setLogConverter(Object converter);

        TLogReporter create();

    }

}
