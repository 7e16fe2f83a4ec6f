package com.beltador.gamelib.router.interceptor;

public interface RouterInterceptor {

  /**
   * Returns true when the result was consumed and should not be passed on.
   */
  boolean intercept(String router, String cb);

  /**
   * 在路由之前拦截，返回 true 表示已拦截
   *
   * @param router 路由
   * @param cb 回调函数
   */
  default boolean interceptBeforeRoute(String router, String cb) {
      return false;
  }

  void setInterception(String router, String selectedCallback, String remark);
}
