/*
 * Shows raw HTML, the part after "WebData:", in a WebView placed inside a RoundCorner container
 * with a 4 dp radius. The container, not the WebView, is returned, so any layout params and styles
 * apply to the rounded wrapper.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.beltador.gamelib.ui.view.RoundCorner;
import com.beltador.gamelib.utils.Ui;
import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public class WebDataRationaleFactory implements RationaleViewFactory {
    private String rationale;

    public WebDataRationaleFactory(String rationale) {
        this.rationale = rationale;
    }

    public static RationaleViewFactory create(String rationale) {
        return new WebDataRationaleFactory(rationale);
    }

    @Override
    public View create(Context context) {
        RoundCorner roundCorner = new RoundCorner(context);
        roundCorner.setRadius(Ui.dp(4));
        WebView webView = new WebView(context);
        // A size of 0 hides the scroll bars, and zero padding lets the content reach the rounded
        // edge.
        webView.setScrollBarSize(0);
        webView.setPadding(0, 0, 0, 0);
        // The base URL is null, so the string is loaded as inline UTF-8 HTML rather than fetched
        // from a URL.
        webView.loadDataWithBaseURL(null, rationale, "text/html", "UTF-8", null);
        roundCorner.addView(webView);
        return roundCorner;
    }

    @Override
    public String toString() {
        return "WebData:" + rationale;
    }
}
