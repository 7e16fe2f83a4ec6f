/*
 * Acts as the single state a WebView client talks to. It holds the current chooser state, wraps
 * each page callback in a CallbackWrapper, and forwards chooser requests and activity results to
 * that state. setAcceptType swaps the state according to an input's accept string, releasing the
 * old state's callback first. The initial state is the image state only when both the platform and
 * the target SDK are at least Android 13, and the file state otherwise.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.utils.AppUtil;

public class AcceptTypeManager implements AcceptTypeState {

    private final Activity activity;
    /**
     * Replaced by setAcceptType between requests. Each call below reads whichever state is
     * current.
     */
    private volatile AcceptTypeState acceptTypeState;
    /**
     * The latest wrapped callback. onReceiveValue here answers it directly, bypassing the state.
     */
    private ValueCallback<Uri[]> callback;

    public AcceptTypeManager(Activity activity) {
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AppUtil.getAppInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            this.acceptTypeState = new AcceptImageState(activity);
        } else {
            this.acceptTypeState = new AcceptFileState(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        acceptTypeState.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onReceiveValue(Uri[] uris) {
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The wrapper passes on only the first value, so the state and this manager can't both
        // deliver to the page.
        this.callback = new CallbackWrapper<>(filePathCallback);
        return acceptTypeState.onShowFileChooser(webView, this.callback, fileChooserParams);
    }

    public void setAcceptType(String accept) {
        BaseAcceptState state;
        if (accept != null) {
            // String.matches must cover the whole string. "" or "  " gives the none state, and
            // "image/png,image/jpeg" matches REG_IMAGE. "video/mp4" gives the image state on
            // Android 13 with target 13 or higher, and the file state otherwise.
            if (accept.matches("\\s*")) {
                state = new AcceptNoneState(activity);
            } else if (accept.matches(REG_IMAGE)) {
                state = new AcceptImageState(activity);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AppUtil.getAppInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                state = new AcceptImageState(activity);
            } else {
                state = new AcceptFileState(activity);
            }
        } else {
            state = new AcceptNoneState(activity);
        }
        if (acceptTypeState != null) {
            // Releasing makes any later answer from the old state a no-op, so only the new state
            // can reply.
            acceptTypeState.releaseCallback();
        }
        acceptTypeState = state;
    }
}
