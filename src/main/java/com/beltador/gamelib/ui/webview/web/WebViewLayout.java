/*
 * Hosts a web page inside an Android view and lets the page's scripts call native commands through
 * a JavaScript bridge. The constructor parses the JSON open-parameters and builds a ViewJsBridge
 * that it registers with WebManager. It then exposes this object to scripts as "androidBridge" and
 * loads the launch url. Scripts call handle, which runs a command through CommandManager only
 * while the shown page has the launch url's origin, and otherwise answers with an error. The back
 * key, the back button and the exit button all go through the bridge, and detaching unregisters
 * it.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.WebManager;
import com.beltador.gamelib.ui.webview.js.CommandManager;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.ui.webview.js.WebWindowController;
import com.beltador.gamelib.ui.webview.js.bridge.ViewJsBridge;
import com.beltador.gamelib.utils.Results;

import java.util.Locale;

public class WebViewLayout extends WebLayout {

    private final CommandManager commandManager;
    private final IJsBridge jsBridge;
    private final ProgressBar mProgressBar;
    private final String launchUrl;
    /** The page now shown, set as each page starts; only pages of the launch url's origin may call handle. */
    private volatile String pageUrl;

    public WebViewLayout(Context context) {
        this(context, null, "{}");
    }

    public WebViewLayout(Context context, Object host, String json) {
        super(context);
        setFitsSystemWindows(true);
        PGLog.d("WebViewLayout host: " + host);
        OpenWebParams params = JSON.parseObject(json, OpenWebParams.class);
        WebIndicator indicator = getIndicator();
        mProgressBar = indicator.getProgressBar();
        WebView webView = getWebView();
        commandManager = CommandManager.getInstance();
        WebWindowController controller = WebWindowControllerFactory.getController(this, host);
        jsBridge = new ViewJsBridge(webView, this, json, controller);
        // Registered here and removed again in onDetachedFromWindow, so WebManager knows the
        // bridge from construction until the view is detached.
        WebManager.register(jsBridge);
        indicator.getTitleBar().setVisibility(params.isShowNavigationBar() ? View.VISIBLE : View.GONE);
        setOnBackViewClickListener(view -> jsBridge.back());
        setOnExitViewClickListener(view -> jsBridge.closePage());
        if(PCSDK.getInstance().isDebugMode(getContext())){
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = webView.getSettings();
        String userAgentString = settings.getUserAgentString();
        // Appends a tag with the app id and SDK version to the default user agent, so pages can
        // tell that they run inside this SDK.
        settings.setUserAgentString(userAgentString + String.format(" DeutolsWebSDK/%s/%s", PCSDK.getInstance().getAppId(), BuildConfig.SDK_VERSION));
        webView.addJavascriptInterface(this, "androidBridge");
        // Seeded with the launch url so that handle has a page to check before the first
        // onPageStarted arrives.
        launchUrl = pageUrl = params.getUrl();
        webView.loadUrl(params.getUrl());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The back view shows only when the WebView has history to go back to.
                indicator.getBackView().setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                String title = view.getTitle();
                // The title and the refresh view change only when the page has a title and the
                // network error layout is hidden.
                if (!TextUtils.isEmpty(title) && View.GONE == getNetworkErrorLayout().getVisibility()) {
                    indicator.setTitle(title);
                    indicator.getRefreshView().setVisibility(GONE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and any lower value updates it and shows it again, so
                // a reload brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is routed to the web page instead of the window
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Only the key-up acts, so one press goes back once, and returning true keeps the
            // window from handling the key as well.
            jsBridge.back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * WebView calls this on a background thread while onPageStarted runs on the UI thread, which
     * is why pageUrl is volatile.
     */
    @JavascriptInterface
    public void handle(String json) {
        PGLog.d("json = " + json);
        JsParameter jsParameter = JSON.parseObject(json, JsParameter.class);
        if (origin(pageUrl).equals(origin(launchUrl)) && commandManager.execute(getContext(), jsBridge, jsParameter)) {
            return;
        }
        // Refused or unsupported commands still get a reply with the call's id and code -9, so the
        // page's callback is answered.
        jsBridge.sendToWeb(Results.error(new JSCallbackBean(jsParameter.getId()), -9, "not support"));
    }

    /** The url's scheme, host and port, lowercased as WebView hands urls to its client. */
    private static String origin(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        // A missing scheme or host shows as "null" in the string, so two urls that lack the same
        // part still compare equal.
        return (uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort()).toLowerCase(Locale.ROOT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebManager.remove(jsBridge);
        PCRouter.onWebViewClosed();
    }
}
