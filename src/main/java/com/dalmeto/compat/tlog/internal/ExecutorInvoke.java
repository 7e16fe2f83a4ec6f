/*
 * Performs the resolved method as a static call. It runs on the calling thread when no executor is
 * set, and otherwise on the executor while the caller waits. Any failure, including a null method
 * to invoke, comes back wrapped in a RuntimeException.
 */
package com.dalmeto.compat.tlog.internal;

import com.dalmeto.compat.tlog.TLogInvoke;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 执行被调用的方法；设置了线程池时在线程池中执行。
 */
public class ExecutorInvoke implements TLogInvoke.Invoke {
    
    public final ExecutorService executor;

    public ExecutorInvoke(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Object invoke(Method method, Method toInvoke, Object... args) {
        Object result;

        if (this.executor == null) {
            try {
                result = toInvoke.invoke(null, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                Future<Object> future = executor.submit(new MethodCallable(toInvoke, args));
                // future.get() blocks until the task ends, so the call stays synchronous even when
                // it runs on the executor.
                result = future.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

}
