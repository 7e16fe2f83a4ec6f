/*
 * Reports whether GFApi.initSDK succeeded, with an error message on failure.
 */
package com.beltador.oversea;

public interface IInitListener {
    void onInitFail(String errorMessage);

    void onInitSuccess();
}
