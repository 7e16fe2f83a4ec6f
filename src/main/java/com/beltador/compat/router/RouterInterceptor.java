/*
 * Callbacks a caller implements to inspect a route when it is entered and when its result arrives.
 */
package com.beltador.compat.router;

public interface RouterInterceptor {
    boolean interceptOnEnter(String route, String params);

    boolean interceptOnResult(String route, String routeContent);
}
