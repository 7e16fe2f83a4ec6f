/*
 * Routes proxy calls to static methods named by an annotation type that is found by name when the
 * class initializes, not referenced at compile time. invoke reads the annotation's api and target
 * values reflectively and looks up a public method on the target class with the proxy method's
 * parameter types. It hands both methods and the arguments to the shared invoker. Methods without
 * the annotation return null without reaching the invoker.
 */
package com.dalmeto.compat.tlog.internal;

import com.dalmeto.compat.tlog.TLogInvoke;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * 处理使用 com.dalmeto.tlog.InvokeStatic 进行了注解的方法调用。
 */
public class StaticInvocationHandler implements InvocationHandler {
    
    public final TLogInvoke.Invoke invoker;
    public static final Class<? extends Annotation> invokeStaticAnnotation;
    
    static {
        // If either named type is absent, class initialization fails and surfaces as
        // ExceptionInInitializerError, so no handler can be created.
        try {
            invokeStaticAnnotation = (Class<? extends Annotation>) Class.forName("com.dalmeto.tlog.InvokeStatic");

            // 检测类型是否存在
            Class.forName("com.dalmeto.tlog.TLogInvocation");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public StaticInvocationHandler(TLogInvoke.Invoke invoker) {
        super();
        this.invoker = invoker;
    }

    @SneakyThrows
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Annotation invocationAnnotation = method.getAnnotation(invokeStaticAnnotation);
        Object result = null;
        if (invocationAnnotation != null) {
            //获取注解的api属性值方法名
            String prefix = (String) invokeStaticAnnotation.getMethod("api").invoke(invocationAnnotation);
            // Falls back to the proxy method's own name only when api returns null.
            if (prefix == null) {
                prefix = method.getName();
            }
            Class clazzToInvoke = (Class)invokeStaticAnnotation.getMethod("target").invoke(invocationAnnotation);
            assert clazzToInvoke != null;

            // 使用注解 target 类中定义的同名方法调用。
            Method apiMethod = null;
            try {
                // A miss leaves apiMethod null, and it is still passed to the invoker, which
                // decides what happens.
                apiMethod = clazzToInvoke.getMethod(prefix, method.getParameterTypes());
            } catch (NoSuchMethodException ignore) {
            }

            result = this.invoker.invoke(method, apiMethod, args);
        }

        return result;
    }

}
