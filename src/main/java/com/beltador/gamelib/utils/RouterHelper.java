/*
 * Holds an ordered chain of route interceptors, seeded with four defaults, and asks them whether a
 * route should be stopped. intercept and interceptBeforeRoute consult each interceptor from head
 * to tail and stop at the first that returns true. setInterception passes its arguments to every
 * interceptor.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.router.interceptor.CheckKeyInterceptor;
import com.beltador.gamelib.router.interceptor.CheckLoginInterceptor;
import com.beltador.gamelib.router.interceptor.DependsInitInterceptor;
import com.beltador.gamelib.router.interceptor.RouterInterceptor;
import com.beltador.gamelib.router.interceptor.SDKRouterTlogInterceptor;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 路由拦截,可在拦截器进行逻辑跳转
 */
public class RouterHelper {

    /**
     * A concurrent deque, so the unsynchronized add and remove calls can run while a synchronized
     * pass is iterating; its iterators are weakly consistent and never throw
     * ConcurrentModificationException.
     */
    private static final ConcurrentLinkedDeque<RouterInterceptor> deque = new ConcurrentLinkedDeque<>();

    static {
        deque.add(new DependsInitInterceptor());
        deque.add(new CheckLoginInterceptor());
        deque.add(new CheckKeyInterceptor());
        deque.add(new SDKRouterTlogInterceptor());
    }

    /**
     * 添加拦截器
     */
    public static void addInterceptor(RouterInterceptor routerInterceptor) {
        deque.addLast(routerInterceptor);
    }

    public static void addInterceptorFirst(RouterInterceptor routerInterceptor) {
        // Goes to the head, so it is consulted before the defaults and any earlier additions.
        deque.addFirst(routerInterceptor);
    }

    public static synchronized boolean intercept(String router, String name) {
        for (RouterInterceptor interceptor : deque) {
            if (interceptor.intercept(router, name)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean interceptBeforeRoute(String router, String name) {
        for (RouterInterceptor interceptor : deque) {
            if (interceptor.interceptBeforeRoute(router, name)) {
                return true;
            }
        }
        return false;
    }

    public static void removeInterceptor(RouterInterceptor routerInterceptor) {
        deque.remove(routerInterceptor);
    }

    public static synchronized void setInterception(String name, String category, String action) {
        for (RouterInterceptor interceptor : deque) {
            interceptor.setInterception(name, category, action);
        }
    }
}
