/*
 * Builds a dynamic proxy for ActivityLifecycleListener, and each call on the proxy is replayed
 * reflectively on every listener that PCSDK holds. Unlike ActivityLifecycleDelegate, the dispatch
 * code does not need to change when the interface gains a method.
 */
package com.beltador.gamelib.sdk;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.ActivityLifecycleListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

class ActivityLifecycleInvocationHandler implements InvocationHandler {

    private static final Class<ActivityLifecycleListener> INTERFACE = ActivityLifecycleListener.class;
    private static final ClassLoader CLASS_LOADER = ActivityLifecycleListener.class.getClassLoader();

    private static Collection<ActivityLifecycleListener> listeners() {
        return PCSDK.getInstance().getActivityLifeCycleListener();
    }

    public static ActivityLifecycleListener proxyInstance() {
        return (ActivityLifecycleListener) Proxy.newProxyInstance(CLASS_LOADER, new Class[]{INTERFACE}, new ActivityLifecycleInvocationHandler());
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // The proxy's Method is resolved against the interface by name and parameter types, and
        // that Method is then invoked on each listener object.
        Method interfaceMethod = INTERFACE.getMethod(method.getName(), method.getParameterTypes());
        for (ActivityLifecycleListener listener : listeners()) {
            // A listener's exception arrives wrapped in InvocationTargetException and ends the
            // loop, so the remaining listeners are skipped.
            interfaceMethod.invoke(listener, args);
        }
        return null;
    }
}
