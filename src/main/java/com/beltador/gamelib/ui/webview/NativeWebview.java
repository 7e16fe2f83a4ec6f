package com.beltador.gamelib.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of NativeWebviewActivity (R.id.native_wb): JavaScript and DOM storage on, as the
 * page's "PGJSBridge" needs, and pages opened from links stay inside it.
 */
public class NativeWebview extends WebView {

    public NativeWebview(Context context) {
        this(context, null);
    }

    public NativeWebview(Context context, AttributeSet attrs) {
        // Passing webViewStyle keeps the platform's default WebView style when there are no
        // attributes.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NativeWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode honours the page's viewport meta tag and zooms out
        // wider pages to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Any WebViewClient makes links load in this view instead of handing them to an outside
        // browser.
        setWebViewClient(new WebViewClient());
    }
}
