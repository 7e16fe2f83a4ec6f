/*
 * Wraps a TLogReporter behind one API, whichever tlog library is present. TLogConfig.isUseNewApi,
 * fixed when TLogConfig loads, picks both the reporter builder that Builder uses and the proxy
 * form that getApi builds. Builder forwards every setting to its wrapped ReporterBuilder. create
 * then wraps the built reporter in a TLogCompat whose instance methods just delegate to it.
 */
package com.dalmeto.compat.tlog;

import com.dalmeto.compat.tlog.internal.DelegatingHandler;
import com.dalmeto.compat.tlog.internal.ExecutorInvoke;
import com.dalmeto.compat.tlog.internal.StaticInvocationHandler;
import com.dalmeto.compat.tlog.internal.TLogReportImpl;
import com.dalmeto.compat.tlog.internal.TLogReporter;
import com.dalmeto.compat.tlog.internal.TLogReporterImpl;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * compatible class for {@link com.beltador.gamelib.utils.tlog.TLogReport}
 */
@SuppressWarnings("unused")
public class TLogCompat {
    /**
     * Set once in the constructor. Every instance method delegates here, so a null report makes
     * them throw NullPointerException.
     */
    public final TLogReporter impl;

    public TLogCompat(TLogReporter report) {
        this.impl = report;
    }

    public static Builder builder(String tableName) {
        return new Builder(tableName);
    }

    public static TLogCompat create(Builder builder) {
        return new TLogCompat(builder.builder.create());
    }

    /**
     * Same as getApi(null), so the ExecutorInvoke is built with a null executor.
     */
    public static TLogApi getApi() {
        return getApi(null);
    }

    public static Builder newBuilder(String tableName) {
        return builder(tableName);
    }

    /**
     * Builds fresh proxies on every call and caches nothing, so callers wanting one shared TLogApi
     * should keep the result.
     */
    public static TLogApi getApi(ExecutorService executor) {
        ExecutorInvoke invoke = new ExecutorInvoke(executor);

        // With the new API, a proxy of com.dalmeto.tlog.TLogInvocation backed by
        // StaticInvocationHandler is built first. A second TLogApi proxy then forwards calls to it
        // by way of DelegatingHandler. The two proxies are needed because that interface is not
        // known at compile time.
        if (TLogConfig.isUseNewApi()) {
            try {
                // Class.forName finds TLogInvocation through TLogCompat's own loader, while both
                // proxies are defined in TLogConfig.ClassLoader. Each interface must be visible
                // from that loader, or newProxyInstance throws IllegalArgumentException.
                Object instance = Proxy.newProxyInstance(TLogConfig.ClassLoader,
                        new Class[]{Class.forName("com.dalmeto.tlog.TLogInvocation")},
                        new StaticInvocationHandler(invoke));
                return (TLogApi) Proxy.newProxyInstance(TLogConfig.ClassLoader,
                        new Class[]{TLogApi.class}, new DelegatingHandler(instance));
            } catch (ClassNotFoundException e) {
                // isUseNewApi only confirmed that com.dalmeto.tlog.TLog loads. If TLogInvocation
                // is absent, the failure surfaces here as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        } else {
            // Legacy path: one proxy over TLogApi whose AnnotatedInvocationHandler is given the
            // ExecutorInvoke.
            return new TLogInvoke()
                    .setInvoke(invoke)
                    .create(TLogApi.class);
        }
    }

    public String getLog() {
        return impl.getLog();
    }

    public Object getReporter() {
        return impl.getReporter();
    }

    public String getTableName() {
        return impl.getTableName();
    }

    public void reportTLog() {
        impl.reportTLog();
    }

    public static class Builder {
        public final TLogReporter.ReporterBuilder builder;

        public Builder(String tableName) {
            // The kind of reporter builder is chosen here, at construction, from the same flag
            // that getApi reads.
            if (TLogConfig.isUseNewApi()) {
                this.builder = TLogReporterImpl.newBuilder(tableName);
            } else {
                this.builder = TLogReportImpl.newReportBuilder(tableName);
            }
        }

        public Builder addHeader(Map<String, String> header) {
            builder.addHeader(header);
            return this;
        }

        public Builder addHeader(String k, Object v) {
            builder.addHeader(k, v);
            return this;
        }

        public Builder cache(boolean enable) {
            builder.cache(enable);
            return this;
        }

        public TLogCompat create() {
            return TLogCompat.create(this);
        }

        /**
         * The Object-typed setters pass their value on as given, so it must suit the active
         * library, for example TLogConfig.Importance_HIGH, which comes from that library's config.
         */
        public Builder setCacheType(Object value) {
            builder.setCacheType(value);
            return this;
        }

        public Builder setClazz(Class<?> type) {
            builder.setClazz(type);
            return this;
        }

        public Builder setExecutor(Executor uiExecutor) {
            builder.setExecutor(uiExecutor);
            return this;
        }

        public Builder setFieldCheckPolicy(Object value) {
            builder.setFieldCheckPolicy(value);
            return this;
        }

        public Builder setImportance(Object value) {
            builder.setImportance(value);
            return this;
        }

        public Builder setLogConverter(Object value) {
            builder.setLogConverter(value);
            return this;
        }

        public Builder setParameter(Map<String, ?> values) {
            builder.setParameter(values);
            return this;
        }

        public Builder setParameter(String k, Object v) {
            builder.setParameter(k, v);
            return this;
        }
    }
}
