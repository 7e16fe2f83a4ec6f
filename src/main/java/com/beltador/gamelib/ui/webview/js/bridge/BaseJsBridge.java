/*
 * Supplies the script-calling half of a native web bridge. callJs formats a JavaScript call, and
 * runScript posts it to the main thread and evaluates it in whatever WebView the subclass returns.
 * sendToWeb rewrites a callback result so its msg and data arrive as URL-encoded JSON through the
 * page's onNativeMessage function.
 */
package com.beltador.gamelib.ui.webview.js.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseJsBridge implements IJsBridge {
    /**
     * Bound to the main looper so scripts are evaluated on the thread that WebView calls belong
     * on.
     */
    private static final Handler mainHandle = new Handler(Looper.getMainLooper());

    /**
     * Returns null for null input; otherwise it serializes to JSON and then percent-encodes as
     * UTF-8, e.g. the string a b becomes %22a+b%22.
     */
    public static String urlEncode(Object msg) {
        if (msg == null) {
            return null;
        }
        try {
            return URLEncoder.encode(JSON.toJSONString(msg), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public void callJs(String method, Object... args) {
        String script;
        if (args == null || args.length == 0) {
            script = String.format("javascript:%s()", method);
        } else {
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                params.append(JSON.toJSONString(args[i]));
                if (i < args.length - 1) {
                    params.append(',');
                }
            }
            // All arguments are joined into one single-quoted JS string, so the page receives
            // text, not objects; e.g. callJs with f, 1 and "a" gives javascript:f('1,"a"').
            script = String.format("javascript:%s('%s')", method, params.toString());
        }
        PGLog.e(script);
        runScript(script);
    }

    @Override
    public abstract WebView getWebView();

    public void runOnUiThread(Runnable runnable) {
        mainHandle.post(runnable);
    }

    @Override
    public void runScript(String script) {
        runOnUiThread(() -> {
            WebView webView = getWebView();
            // With no WebView the script is dropped without error.
            if (webView == null) {
                return;
            }
            // Adds the javascript: prefix only when it is missing, so scripts from callJs are not
            // prefixed twice.
            webView.evaluateJavascript(!script.startsWith("javascript:") ? "javascript:" + script : script, null);
        });
    }

    @Override
    public void sendToWeb(JSCallbackBean result) {
        // A fresh bean leaves the caller's object unchanged; handleId and ret are carried over as
        // they are, while msg and data are replaced by their encoded strings.
        JSCallbackBean jsCallbackBean = new JSCallbackBean(result.getHandleId());
        jsCallbackBean.setRet(result.getRet());
        jsCallbackBean.setMsg(urlEncode(result.getMsg()));
        jsCallbackBean.setData(urlEncode(result.getData()));
        callJs("onNativeMessage", jsCallbackBean);
    }
}
