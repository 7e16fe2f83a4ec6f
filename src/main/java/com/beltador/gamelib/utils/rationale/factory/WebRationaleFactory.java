package com.beltador.gamelib.utils.rationale.factory;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltador.gamelib.ui.view.RoundCorner;
import com.beltador.gamelib.utils.Ui;
import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

/**
 * Shows a rationale that is an http(s) address: a WebView loading that page, clipped to 4 dp
 * rounded corners like WebDataRationaleFactory.
 */
public class WebRationaleFactory implements RationaleViewFactory {
    private final String url;

    public WebRationaleFactory(String url) {
        this.url = url;
    }

    public static RationaleViewFactory create(String url) {
        return new WebRationaleFactory(url);
    }

    @Override
    public View create(Context context) {
        RoundCorner roundCorner = new RoundCorner(context);
        roundCorner.setRadius(Ui.dp(4));
        WebView webView = new WebView(context);
        // No scrollbars inside the rounded frame.
        webView.setScrollBarSize(0);
        webView.setPadding(0, 0, 0, 0);
        // Links the page follows stay inside the rationale view.
        webView.setWebViewClient(new WebViewClient());
        // Surrounding spaces in the configured address are trimmed only here; toString shows the
        // url as given.
        webView.loadUrl(url.trim());
        // The WebView is the only child, so the corner clipping covers the whole page.
        roundCorner.addView(webView);
        return roundCorner;
    }

    @Override
    public String toString() {
        // The untrimmed url.
        return "WebUrl:" + url;
    }
}
