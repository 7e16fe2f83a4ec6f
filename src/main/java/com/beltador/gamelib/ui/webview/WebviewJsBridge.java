/*
 * Receives commands from page script as JSON. Each is parsed into a JsParameter and run through
 * the shared CommandManager with the hosting activity and bridge. Commands the manager does not
 * handle get an error reply with code -9 and "not support".
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.ui.webview.js.CommandManager;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;

public class WebviewJsBridge {

    private final IJsBridge mJsBridge;
    private final Activity activity;
    private final CommandManager commandManager;

    public WebviewJsBridge(OpenWebParams params, IJsBridge bridge) {
        mJsBridge = bridge;
        // The bridge must also be an Activity, as WebviewActivity is. Any other IJsBridge fails
        // this cast.
        activity = (Activity) bridge;
        commandManager = CommandManager.getInstance();
    }

    private void sendToWeb(JSCallbackBean callbackBean) {
        mJsBridge.sendToWeb(callbackBean);
    }

    /**
     * The WebView calls this on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    public void handle(String json) {
        PGLog.d("json = " + json);

        JsParameter jsParameter = JSON.parseObject(json, JsParameter.class);
        boolean execute = commandManager.execute(activity, mJsBridge, jsParameter);
        if (execute) {
            return;
        }

        sendToWeb(Results.error(new JSCallbackBean(jsParameter.getId()), -9, "not support"));
    }
}
