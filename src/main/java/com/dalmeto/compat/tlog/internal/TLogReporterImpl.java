/*
 * Same adapter as TLogReportImpl, but built on TLogConfig.Class_TLog$Builder. newBuilder creates
 * that builder for a table name and exposes it as a ReporterBuilder proxy, and create wraps the
 * built object in a TLogReporterImpl. Reporter methods call same-named no-argument methods on the
 * target, searching its class and superclasses. Unlike TLogReportImpl, the table name comes from a
 * getTableName method, not a field.
 */
package com.dalmeto.compat.tlog.internal;

import android.os.Looper;

import com.dalmeto.compat.tlog.TLogConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lombok.SneakyThrows;

public class TLogReporterImpl implements TLogReporter{

    public final Object target;

    public static ReporterBuilder newBuilder(String tableName) {
        try {
            // Needs a public constructor taking one String; any failure, including a null builder
            // class in TLogConfig, becomes a RuntimeException.
            Object builderInst = TLogConfig.Class_TLog$Builder.getConstructor(String.class).newInstance(tableName);

            ReporterBuilder builder = (ReporterBuilder) Proxy.newProxyInstance(
                    TLogConfig.ClassLoader,
                    new Class[]{ReporterBuilder.class},
                    new BuilderProxyHandler(builderInst)
            );
            return builder;
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public TLogReporterImpl(Object target) {
        this.target = target;
    }

    @Override
    public String getLog() {
        // Any thread other than the main one passes, including one without a Looper, since
        // myLooper() then returns null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("该操作需要在子线程中执行!");
        }
        return (String)ReflectUtil2.invokeMethod(target, "getLog");
    }

    @Override
    public Object getReporter() {
        return target;
    }

    @Override
    public String getTableName() {
        Object result = null;
        try {
            // Invokes getTableName on the target; any failure gives null.
            result = ReflectUtil2.invokeMethod(target, "getTableName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (String) result;
    }

    @Override
    public void reportTLog() {
        // Any return value is discarded; failures inside reportTLog arrive as RuntimeException
        // from ReflectUtil2.
        ReflectUtil2.invokeMethod(target, "reportTLog");
    }


    public static class BuilderProxyHandler implements InvocationHandler {

        public Object builder;

        public BuilderProxyHandler(Object builder) {
            super();
            this.builder = builder;
        }

        @SneakyThrows
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Calling create does not close the builder; later setter calls through the same proxy
            // still reach the same builder object.
            if (method.getName().equals("create")) {
                Method m = TLogConfig.Class_TLog$Builder.getDeclaredMethod("create");
                Object target = m.invoke(builder);
                // Reassigning proxy makes create return the wrapper; every other method returns
                // the proxy itself for chaining.
                proxy = new TLogReporterImpl(target);
            } else {
                try {
                    Method m = TLogConfig.Class_TLog$Builder.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    m.invoke(builder, args);
                } catch (NoSuchMethodException e) {
                    // An unsupported setter is only printed; the proxy is still returned, so
                    // chaining continues.
                    System.err.println(e.getMessage());
                }
            }

            return proxy;
        }

    }

}
