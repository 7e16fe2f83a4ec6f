/*
 * Bridges the compat interceptor to the game library's interceptor type. Entry checks go to
 * interceptOnEnter and result checks go to interceptOnResult, with both strings passed through in
 * the same order.
 */
package com.beltador.compat.router;

class RouterInterceptorAdapter implements com.beltador.gamelib.router.interceptor.RouterInterceptor {
    RouterInterceptor interceptor;

    public RouterInterceptorAdapter(RouterInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public boolean interceptBeforeRoute(String target, String route) {
        return this.interceptor.interceptOnEnter(target, route);
    }

    /**
     * Has an empty body, so jsArgs never reaches the wrapped interceptor.
     */
    public void setInterception(String target, String route, String jsArgs) {
    }

    public boolean intercept(String target, String route) {
        return this.interceptor.interceptOnResult(target, route);
    }
}
