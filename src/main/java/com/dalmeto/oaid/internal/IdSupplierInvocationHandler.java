/*
 * Dynamic-proxy handler that forwards each call to the same-named, same-parameter method declared
 * on the wrapped supplier; any lookup or invocation failure is swallowed and ReflectUtil's default
 * for the return type, such as false for boolean, is returned.
 */
package com.dalmeto.oaid.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class IdSupplierInvocationHandler implements InvocationHandler {

    final Object realSupplier;
    public IdSupplierInvocationHandler(Object realSupplier){
        this.realSupplier = realSupplier;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            Method m = realSupplier.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
            return m.invoke(realSupplier, args);
        } catch (Throwable e) {
            return ReflectUtil.defaultValue(method.getReturnType());
        }
    }
}
