/*
 * A WebView whose page and chrome callbacks each go to a list of clients instead of a single one.
 * The constructor installs one GameWebClient and one GameWebChromeClient as the real clients,
 * seeds the page list with a SecurityWebClient, and applies fixed settings. After that, callers
 * add and remove listeners, and the ordinary setters also add rather than replace.
 */
package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltador.gamelib.ui.webview.client.SecurityWebClient;

public class GameWebView extends WebView {

    private final GameWebClient mGameWebClient;

    private final GameWebChromeClient mGameWebChromeClient;

    public GameWebView(Context context) {
        this(context, null);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, android.R.style.Widget_WebView);
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mGameWebClient = new GameWebClient();
        mGameWebChromeClient = new GameWebChromeClient();
        // The super setters are used here because this class's own setters only add to the
        // composite; calling them would never install it.
        super.setWebViewClient(mGameWebClient);
        super.setWebChromeClient(mGameWebChromeClient);
        // Added first, so it is asked before any later client and is the only client that receives
        // form resubmission messages.
        addWebViewClient(new SecurityWebClient(context));
        webViewSettings();
    }

    private void webViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Pinch zoom stays available without on-screen zoom buttons.
        webSetting.setDisplayZoomControls(false);
        // With multiple windows supported, pages that open new windows reach onCreateWindow, and
        // the composite declines unless a chrome client accepts.
        webSetting.setSupportMultipleWindows(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
    }

    public void addWebChromeClient(WebChromeClient webChromeClient) {
        mGameWebChromeClient.add(webChromeClient);
    }

    public void addWebViewClient(WebViewClient webViewClient) {

        mGameWebClient.add(webViewClient);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void removeWebChromeClient(WebChromeClient webChromeClient) {
        mGameWebChromeClient.remove(webChromeClient);
    }

    public void removeWebViewClient(WebViewClient webViewClient) {
        mGameWebClient.remove(webViewClient);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Adds instead of replacing, so a previously set client keeps receiving callbacks until it
        // is removed. Pass a non-null client, because the composite calls each element without a
        // check.
        addWebChromeClient(client);
    }

    @Deprecated
    @Override
    public void setWebViewClient(WebViewClient client) {
        addWebViewClient(client);
    }

}
