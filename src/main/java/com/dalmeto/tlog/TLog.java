/*
 * Deprecated facade over TLogReport: TLog.Builder forwards each setter to a wrapped
 * TLogReport.Builder, and create() builds the report and wraps it in a TLog whose instance methods
 * delegate to it.
 */
package com.dalmeto.tlog;

import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.tlog.Importance;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.cache.TLogType;

import java.util.Map;
import java.util.concurrent.Executor;

@Deprecated
public class TLog {


    /**
     * Same as newBuilder; each call starts a fresh TLogReport.Builder.
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    private final TLogReport reporter;

    /**
     * Private so reports are built only through Builder.create; the public constructor still lets
     * callers wrap an existing report.
     */
    private static TLog create(TLog.Builder builder) {
        TLogReport reporter = builder.builder.create();
        return new TLog(reporter);
    }

    public TLog(TLogReport reporter) {
        this.reporter = reporter;
    }

    public static Builder newBuilder(String name) {
        return builder(name);
    }


    public String getLog() {
        return reporter.getLog();
    }

    public TLogReport getReporter() {
        return reporter;
    }

    public String getTableName() {
        // Reads the report's name field directly rather than through a getter.
        return reporter.name;
    }

    public void reportTLog() {
        reporter.reportTLog();
    }

    /**
     * Every setter mutates the shared inner builder and returns this, so calls chain and later
     * values apply to the next create().
     */
    public static class Builder{
        private final TLogReport.Builder builder;

        public Builder(String name) {
            builder = new TLogReport.Builder(name);
        }

        public Builder addHeader(String key, Object value) {
            builder.addHeader(key, value);
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            builder.addHeader(headers);
            return this;
        }

        public Builder cache(boolean able) {
            builder.cache(able);
            return this;
        }

        public TLog create(){
            return TLog.create(this);
        }

        /**
         * This and the other Object-typed setters cast to the library type, which lets callers
         * pass TLogConfig constants without naming those types; a non-null value of another type
         * throws ClassCastException here.
         */
        public Builder setCacheType(Object cacheType) {
            builder.setCacheType((TLogType) cacheType);
            return this;
        }

        public Builder setClazz(Class<?> clazz) {
            builder.setClazz((Class) clazz);
            return this;
        }

        public Builder setExecutor(Executor executor) {
            builder.setExecutor(executor);
            return this;
        }

        public Builder setFieldCheckPolicy(Object fieldCheckPolicy) {
            builder.setFieldCheckPolicy((TLogReport.CheckPolicy) fieldCheckPolicy);
            return this;
        }

        public Builder setImportance(Object importance) {
            builder.setImportance((Importance) importance);
            return this;
        }

        public Builder setLogConverter(Converter<String,String> logConverter) {
            builder.setLogConverter(logConverter);
            return this;
        }

        public Builder setParameter(String key, Object value) {
            builder.setParameter(key, value);
            return this;
        }

        /**
         * Map overload of setParameter; both forms go straight to the inner builder.
         */
        public Builder setParameter(Map<String, ?> map) {
            builder.setParameter(map);
            return this;
        }
    }
}
