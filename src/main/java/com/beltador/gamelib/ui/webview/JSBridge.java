/*
 * Exposes finish, screenShot and share to page JavaScript through @JavascriptInterface and
 * forwards each call to a JSListener. When no listener is set, the calls do nothing.
 */
package com.beltador.gamelib.ui.webview;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.model.bean.ShareData;

public class JSBridge {
    private JSListener mJSListener;

    public JSBridge(JSListener listener) {
        mJSListener = listener;
    }

    /**
     * WebView invokes these methods on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    public void finish() {
        if (mJSListener != null) {
            mJSListener.finish();
        }
    }

    @JavascriptInterface
    public void screenShot() {
        if (mJSListener != null) {
            mJSListener.screenShot();
        }
    }

    @JavascriptInterface
    public void share(String s) {
        // fastjson maps the JSON string onto ShareData before the listener check, so parsing
        // happens even without a listener.
        ShareData shareParams = JSON.parseObject(s, ShareData.class);
        shareParams.setWebShare(true);
        if (mJSListener != null) {
            mJSListener.share(shareParams);
        }
    }

    public interface JSListener {
        void finish();

        void screenShot();

        void share(ShareData s);
    }
}
