/*
 * Receives the outcomes of GFApi.login, with results passed as strings.
 */
package com.beltador.oversea;

public interface ILoginListener {
    void onLoginCancel();
    void onLoginSuccess(String result);
    void onLoginFailed(String result);
    void onLoginStateChanged(String result);
}
