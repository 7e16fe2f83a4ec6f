/*
 * Builds java.lang.reflect.Proxy objects for callback interfaces. noNPE replaces a null
 * implementation with a proxy whose methods return ReflectUtil's default for the return type, and
 * main wraps an implementation so every call is posted to the main thread and returns that default
 * at once.
 */
package com.beltador.gamelib.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Functional {

    /**
     * Proxies are defined in this class loader, so the interfaces must be visible to it.
     */
    private static final ClassLoader LOADER = Functional.class.getClassLoader();

    /**
     * Rejects a null or empty list and any class that is not an interface, since Proxy can only
     * implement interfaces.
     */
    private static void checkInterfaces(Class<?>... interfaces) {
        if (interfaces == null || interfaces.length == 0) {
            throw new RuntimeException("interfaces must not null");
        }
        for (Class<?> aClass : interfaces) {
            if (!aClass.isInterface()) {
                throw new RuntimeException(aClass + " is not a interface Type");
            }
        }
    }

    public static <T> T main(T t, Class<?>... interfaces) {
        checkInterfaces(interfaces);
        T obj = noNPE(t, interfaces);
        // Calls become asynchronous: the caller always gets the default value, never the real
        // result; a null t first becomes a default-returning proxy.
        return proxy(new MainThreadInvocation(obj), interfaces);
    }

    @SuppressWarnings("unchecked")
    public static <T> T noNPE(T t, Class<?>... interfaces) {
        // A non-null t is returned unchanged, without checking interfaces.
        if (t != null) {
            return t;
        }
        checkInterfaces(interfaces);
        return (T) proxy(new DefaultImpl(), interfaces);
    }

    @SuppressWarnings("unchecked")
    public static <T> T proxy(InvocationHandler handler, Class<?>... interfaces) {
        return (T) Proxy.newProxyInstance(LOADER, interfaces, handler);
    }

    public static class DefaultImpl implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            return ReflectUtil.defaultValue(method.getReturnType());
        }
    }

    public static class MainThreadInvocation extends DefaultImpl {
        final static Handler handler = new Handler(Looper.getMainLooper());
        final Object obj;

        public MainThreadInvocation(Object obj) {
            this.obj = obj;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            handler.post(() -> {
                try {
                    method.invoke(obj, args);
                } catch (Throwable e) {
                    // An exception from the target, wrapped by reflection, is rethrown on the main
                    // thread as a RuntimeException.
                    throw new RuntimeException(e);
                }
            });
            return super.invoke(proxy, method, args);
        }
    }
}
