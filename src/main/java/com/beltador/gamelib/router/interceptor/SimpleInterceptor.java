/*
 * Adds nothing to NoneInterceptor and inherits its behaviour unchanged.
 */
package com.beltador.gamelib.router.interceptor;

public class SimpleInterceptor extends NoneInterceptor {

}
