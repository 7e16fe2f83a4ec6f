/*
 * Routes calls made on a dynamic proxy to a method on another class, chosen by the Invocation
 * annotation on the proxy method. invoke reads the annotation and resolves the class from clazz
 * or, when that is left as Object, from the target name. It then looks up a public method with the
 * same parameter types, first by the api name and then by the proxy method's own name. Both
 * methods and the arguments go to the shared invoker, which performs the call.
 */
package com.dalmeto.compat.tlog.internal;

import com.dalmeto.compat.tlog.Invocation;
import com.dalmeto.compat.tlog.TLogInvoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * 处理使用 {@linkplain Invocation} 进行了注解的方法调用。
 */
public class AnnotatedInvocationHandler implements InvocationHandler {
    
    /**
     * Receives the proxy method, the resolved method (null when both lookups fail) and the
     * arguments; whatever it returns becomes the proxy call's result.
     */
    public final TLogInvoke.Invoke invoker;

    public AnnotatedInvocationHandler(TLogInvoke.Invoke invoker) {
        super();
        this.invoker = invoker;
    }

    @SneakyThrows
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Invocation invocationAnnotation = method.getAnnotation(Invocation.class);
        if (invocationAnnotation == null) {
            // 方法不存在注解，返回 null。
            return null;
        }

        Class clazzToInvoke = invocationAnnotation.clazz();
        // Object acts as the "not set" value of clazz; a target name that cannot be loaded throws
        // ClassNotFoundException out of invoke through SneakyThrows.
        if (clazzToInvoke == Object.class) {
            // 没有指定待执行方法的类，尝试使用 target 属性去查找。
            clazzToInvoke = Class.forName(invocationAnnotation.target());
        }

        // 优先使用注解 api 属性指定的方法名。
        Method apiMethod = null;
        try {
            String apiName = invocationAnnotation.api();
            if (!apiName.isEmpty()) {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types match exactly; a miss falls through to the lookup by name below.
                apiMethod = clazzToInvoke.getMethod(apiName, method.getParameterTypes());
            }
        } catch (NoSuchMethodException ignore) {
        }

        if (apiMethod == null) {
            // 使用名称和参数类型去寻找方法
            try {
                apiMethod = clazzToInvoke.getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException ignore) {
            }
        }

        return this.invoker.invoke(method, apiMethod, args);
    }

}
