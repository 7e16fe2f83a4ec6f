/*
 * Forwards each proxy call to the public method with the same name and parameter types on the
 * wrapped object's runtime class, and returns that method's result.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class DelegatingHandler implements InvocationHandler {
    public Object target;
    public DelegatingHandler(Object target) {
        super();
        this.target = target;
    }

    @SneakyThrows
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Method m = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        return m.invoke(target, args);
    }
}
