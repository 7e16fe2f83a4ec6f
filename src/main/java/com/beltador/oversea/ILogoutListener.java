/*
 * Listener type passed to GFApi.logout; it declares no methods.
 */
package com.beltador.oversea;

public interface ILogoutListener {
}
