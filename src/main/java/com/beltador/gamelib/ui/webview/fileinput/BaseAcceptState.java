/*
 * Holds a state's single pending page callback and answers it at most once. onReceiveValue
 * forwards the value, catches any exception the callback throws, then clears it. Later calls do
 * nothing until setFilePathCallback stores a new callback.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.net.Uri;
import android.webkit.ValueCallback;

public abstract class BaseAcceptState implements AcceptTypeState {

    private volatile ValueCallback<Uri[]> filePathCallback;

    @Override
    public boolean isCallbackReleased() {
        return filePathCallback == null;
    }

    @Override
    public void onReceiveValue(Uri[] uris) {
        if (!isCallbackReleased()) {
            try {
                this.filePathCallback.onReceiveValue(uris);
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseCallback();
        }
    }

    @Override
    public void releaseCallback() {
        this.filePathCallback = null;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }
}
