/*
 * Receives the result of a route caught by CallbackInterceptor.
 */
package com.beltador.gamelib.router.interceptor;

public interface RouterCallback {
  void onRouterResult(String router, String cb);
}
