/*
 * Builds a dynamic proxy for a given interface, whose calls go to an AnnotatedInvocationHandler
 * holding the current Invoke callback.
 */
package com.dalmeto.compat.tlog;

import com.dalmeto.compat.tlog.internal.AnnotatedInvocationHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TLogInvoke {
    public Invoke invoke;

    public <T> T create(Class<T> api) {
        T instance;
        // Proxies only implement interfaces, so classes are rejected. Set invoke first, because
        // the handler receives its value when create runs.
        if (api.isInterface()) {
            instance = (T) Proxy.newProxyInstance(api.getClassLoader(),
                    new Class[]{api}, new AnnotatedInvocationHandler(invoke));
        } else {
            throw new RuntimeException("parameter must be a interface");
        }
        return instance;
    }

    public Invoke getInvoke() {
        return invoke;
    }

    public TLogInvoke setInvoke(Invoke invoke) {
        this.invoke = invoke;
        return this;
    }

    public interface Invoke {
        Object invoke(Method api, Method target, Object... args);
    }
}
