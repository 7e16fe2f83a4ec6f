/*
 * Wraps one static method call so it can be submitted to an executor; the null receiver means only
 * static methods can run, and exceptions from invoke leave call unchecked through SneakyThrows.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

/**
 * 执行一个静态方法调用并返回方法调用的结果。
 */
public class MethodCallable implements Callable<Object> {
    
    public Method method;
    public Object[] args;
    
    public MethodCallable(Method method, Object[] args) {
        super();
        this.method = method;
        this.args = args;
    }
    
    @SneakyThrows
    @Override
    public Object call() {
        return this.method.invoke(null, this.args);
    }
    
}
