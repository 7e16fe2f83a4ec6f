/*
 * Catches the first result of one route: it registers with RouterHelper when constructed, then
 * unregisters itself and hands that result to the callback.
 */
package com.beltador.gamelib.router.interceptor;

import com.beltador.gamelib.utils.RouterHelper;

/** 一次性拦截指定路由的结果并交给回调处理 */
public class CallbackInterceptor extends NoneInterceptor {
  private final String route;
  public final RouterCallback callback;

  public CallbackInterceptor(String route, RouterCallback callback) {
    this.route = route;
    this.callback = callback;
    RouterHelper.addInterceptor(this);
  }

  public static void asCallback(String router, RouterCallback callback) {
    new CallbackInterceptor(router, callback);
  }

  @Override
  public boolean intercept(String router, String cb) {
    if (!route.equals(router)) return false;
    // Unregistering first keeps this instance from catching a later result of the same route.
    RouterHelper.removeInterceptor(this);
    callback.onRouterResult(router, cb);
    return true;
  }
}
