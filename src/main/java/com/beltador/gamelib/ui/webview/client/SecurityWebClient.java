package com.beltador.gamelib.ui.webview.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltador.eki_library.log.PGLog;

/**
 * The first client of every GameWebView: pages may navigate only to web addresses (http, https,
 * about, data, javascript); local files and content are refused, and other schemes (tel:, mailto:,
 * market:, intent: ...) go to the app that handles them instead of the page. Pages get no file
 * access. An SSL error is left to the clients added later (WebviewActivity asks the user).
 */
public class SecurityWebClient extends WebViewClient {

    private final Context context;

    public SecurityWebClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads use the same rules, so every WebView version decides alike.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null url is blocked.
        if (url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        // A url without a scheme gives null, then "", and goes to the default branch. Lowercasing
        // lets "HTTPS:" match.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "javascript":
                // false lets the WebView load the url itself.
                return false;
            case "file":
            case "content":
                PGLog.w("SecurityWebClient: refused " + url);
                // true cancels the load, and the current page stays.
                return true;
            default:
                openOutside(url);
                // true here as well: the WebView never loads this url, even when no app takes it.
                return true;
        }
    }

    private void openOutside(String url) {
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Only explicit browsable targets: an intent: URL may not name a component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Cleared after parsing, so a component or selector given in the URL never reaches
            // startActivity.
            intent.setComponent(null);
            intent.setSelector(null);
            // Needed because context may not be an Activity, and starting from a non-activity
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            PGLog.w("SecurityWebClient: no app for " + url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebSettings settings = view.getSettings();
        // Set again at every page start, so file access is off for each page whatever set it
        // before.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Not answered here: the handler is shared with the later clients, and the first answer
        // wins (a WebViewClient that doesn't override this cancels the load).
        PGLog.w("SecurityWebClient: ssl error " + error);
    }
}
