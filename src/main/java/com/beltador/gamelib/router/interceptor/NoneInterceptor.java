/*
 * An interceptor that intercepts nothing and ignores setInterception, so subclasses override only
 * the hooks they need.
 */
package com.beltador.gamelib.router.interceptor;

public class NoneInterceptor implements RouterInterceptor {

  @Override
  public boolean intercept(String router, String cb) {
    return false;
  }

  @Override
  public boolean interceptBeforeRoute(String router, String cb) {
    return false;
  }

  @Override
  public void setInterception(String router, String selectedCallback, String remark) {}
}
