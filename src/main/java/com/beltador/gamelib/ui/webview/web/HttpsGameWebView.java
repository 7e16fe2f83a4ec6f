package com.beltador.gamelib.ui.webview.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.beltador.gamelib.R;

import java.net.URL;
import java.net.URLConnection;

public class HttpsGameWebView extends GameWebView {

    /**
     * Read each time a URL is checked, so a change affects the next load or navigation.
     */
    private boolean enableHttp = false;

    public HttpsGameWebView(Context context) {
        this(context, null);
    }

    public HttpsGameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public HttpsGameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, android.R.style.Widget_WebView);
    }

    public HttpsGameWebView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Added after the SecurityWebClient from the parent constructor, so this check runs only
        // if that client did not already claim the URL.
        addWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the navigation, and the toast tells the user why.
                if (!enableHttp && isHttp(url)) {
                    showToast(R.string.pcsdk_webview_httpurl);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private static boolean isHttp(String url){
        return url.startsWith("http://");
    }

    private static boolean isHttps(String url){
        return url.startsWith("https://");
    }

    private void loadHttpsUrl(final String targetUrl) {

        if (isHttp(targetUrl) || isHttps(targetUrl)) {
            // Follow "location" redirects off the main thread before deciding whether the final URL may load
            new Thread(() -> {
                try {
                    // getHeaderField makes the request, and any I/O failure lands in the catch
                    // below.
                    URLConnection con = new URL(targetUrl).openConnection();
                    String location = con.getHeaderField("location");
                    if (location == null) {
                        HttpsGameWebView.this.post(() -> {
                            // This runs on the UI thread after the network step, and drops the
                            // load if the view has left its window in the meantime.
                            if (!HttpsGameWebView.this.isAttachedToWindow()) {
                                return;
                            }

                            if (isHttp(targetUrl)) {
                                showToast(R.string.pcsdk_webview_httpurl);
                            } else {
                                // Calling super skips this class's loadUrl, so the address is not
                                // checked again.
                                HttpsGameWebView.super.loadUrl(targetUrl);
                            }
                        });
                    } else {
                        // Each hop starts another thread, and a location with neither scheme is
                        // posted for loading as it is.
                        loadHttpsUrl(location);
                    }

                } catch (Exception e) {
                    // On failure nothing loads and no toast is shown.
                    e.printStackTrace();
                }
            }).start();
        }else{
            // Other schemes skip the network check but are still loaded through post.
            post(() -> HttpsGameWebView.super.loadUrl(targetUrl));
        }
    }

    private void showToast(int resID) {
        Toast.makeText(getContext(), resID, Toast.LENGTH_SHORT)
                .show();
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    @Override
    public void loadUrl(String url) {
        if (enableHttp) {
            super.loadUrl(url);
        } else {
            loadHttpsUrl(url);
        }
    }

    public void setEnableHttp(boolean enableHttp) {
        this.enableHttp = enableHttp;
    }
}
