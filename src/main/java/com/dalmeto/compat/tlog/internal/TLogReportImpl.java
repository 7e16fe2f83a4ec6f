/*
 * Adapts a report object from the external library, held as target, to TLogReporter by calling its
 * methods by name through reflection. newReportBuilder constructs the library's report builder for
 * a table name and wraps it in a ReporterBuilder proxy. Each setter is forwarded to the builder
 * and returns the proxy for chaining, and create builds the report and returns it wrapped in a new
 * TLogReportImpl. TLogConfig supplies the builder class and the class loader, and both must be set
 * before newReportBuilder runs.
 */
package com.dalmeto.compat.tlog.internal;

import android.os.Looper;

import com.dalmeto.compat.tlog.TLogConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lombok.SneakyThrows;

public class TLogReportImpl implements TLogReporter{

    public Object target;

    public TLogReportImpl(Object target){
        this.target = target;
    }

    public static ReporterBuilder newReportBuilder(String tableName) {
        try {
            // Needs a public constructor taking one String; any failure here, including a null
            // builder class, becomes a RuntimeException.
            Constructor constructor = TLogConfig.Class_TLogReport$Builder.getConstructor(String.class);
            Object builderInst = constructor.newInstance(tableName);

            ReporterBuilder builder = (ReporterBuilder) Proxy.newProxyInstance(
                    TLogConfig.ClassLoader,
                    new Class[]{ReporterBuilder.class},
                    new ReportBuilderProxyHandler(builderInst)
            );
            return builder;
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getLog() {
        // Rejects only the main thread; a thread with no Looper passes, because myLooper() returns
        // null there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("该操作需要在子线程中执行!");
        }
        return (String)ReflectUtil2.invokeMethod(target, "getLog");
    }

    @Override
    public Object getReporter() {
        return this.target;
    }

    @Override
    public String getTableName() {
        Object tablename = null;
        try {
            // Reads a field called name declared directly on the target's class; a missing or
            // inaccessible field prints and gives null.
            tablename = target.getClass().getDeclaredField("name").get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (String) tablename;
    }

    @Override
    public void reportTLog() {
        ReflectUtil2.invokeMethod(target, "reportTLog");
    }


    public static class ReportBuilderProxyHandler implements InvocationHandler {

        public Object builder;

        public ReportBuilderProxyHandler(Object builder) {
            super();
            this.builder = builder;
        }

        @SneakyThrows
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // create returns the TLogReportImpl wrapper rather than the proxy, matching
            // ReporterBuilder.create, which returns a TLogReporter.
            if (method.getName().equals("create")) {
                Method m = TLogConfig.Class_TLogReport$Builder.getDeclaredMethod("create");
                Object target = m.invoke(builder);
                proxy = new TLogReportImpl(target);
            } else {
                try {
                    // The lookup needs the exact parameter types declared on the builder class, so
                    // setParameter(String, Object) matches only a builder method taking String and
                    // Object; the setter's own return value is dropped.
                    Method m = TLogConfig.Class_TLogReport$Builder.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    m.invoke(builder, args);
                } catch (NoSuchMethodException e) {
                    // As in BuilderProxyHandler, a missing setter is only printed and the proxy is
                    // still returned, so chaining continues.
                    System.err.println(e.getMessage());
                }
            }

            return proxy;
        }

    }

}
