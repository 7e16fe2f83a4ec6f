/*
 * Proxy handler adapting two callback shapes to IdentifierListener: "OnSupport" brings a Boolean
 * and a supplier, while "onSupport" brings only a supplier whose isSupported() provides the flag.
 * Suppliers are wrapped through Util.proxyIdSupplier; other names or a null listener do nothing
 * and return the type default.
 */
package com.dalmeto.oaid.internal;

import com.dalmeto.oaid.IdSupplier;
import com.dalmeto.oaid.IdentifierListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class IdentifierListenerInvocationHandler implements InvocationHandler {
    final IdentifierListener listener;

    public IdentifierListenerInvocationHandler(IdentifierListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (listener != null) {
            if ("OnSupport".equals(name)) {
                listener.onSupport((Boolean) args[0], Util.proxyIdSupplier(args[1]));
            } else if ("onSupport".equals(name)) {
                final IdSupplier supplier = Util.proxyIdSupplier(args[0]);
                listener.onSupport(supplier.isSupported(), supplier);
            }
        }
        return ReflectUtil.defaultValue(method.getReturnType());
    }
}
