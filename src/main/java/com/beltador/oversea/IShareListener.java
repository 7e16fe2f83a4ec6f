/*
 * Receives the outcomes of GFApi.share; onUninstalled gets an int type.
 */
package com.beltador.oversea;

public interface IShareListener {
    void onCancel();

    void onFailed(String message);

    void onSuccess();

    void onUninstalled(int type);
}
