/*
 * In every dispatch loop below, callbacks that return a decision stop early. The two URL-loading
 * checks, the key-event check and the render-process check end at the first client returning true.
 * Both request interceptors end at the first client returning a non-null response. When no client
 * claims the event, WebViewClient's own result is returned. Every other callback reaches each
 * client with the same arguments, including shared handler objects such as the SSL, HTTP-auth and
 * client-certificate handlers.
 */
package com.beltador.gamelib.ui.webview.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Fans each WebViewClient callback out to every registered client in insertion order (a form
 * resubmission, whose messages can be sent once, goes to the first alone), and is itself the
 * collection of those clients.
 */
public class GameWebClient extends WebViewClient implements
        java.util.Collection<WebViewClient> {

    /**
     * Dispatch order is this collection's iteration order, and the collection methods below change
     * the same collection the loops read.
     */
    private final Collection<WebViewClient> clients;

    /**
     * An ArrayList keeps insertion order and allows duplicates, so a client added twice is called
     * twice per callback.
     */
    public GameWebClient() {
        clients = new ArrayList<WebViewClient>();
    }

    /**
     * The caller's collection is used directly, not copied, so changes made through the caller's
     * reference also change dispatch.
     */
    public GameWebClient(Collection<WebViewClient> clients) {
        this.clients = clients;
    }

    @Override
    public boolean add(WebViewClient client) {
        return clients.add(client);
    }

    @Override
    public boolean addAll(Collection<? extends WebViewClient> collection) {
        return clients.addAll(collection);
    }

    @Override
    public void clear() {
        clients.clear();
    }

    @Override
    public boolean contains(Object object) {
        return clients.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return clients.containsAll(collection);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
                                       boolean isReload) {
        for (WebViewClient client : clients) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public boolean isEmpty() {
        return clients.isEmpty();
    }

    @Override
    public Iterator<WebViewClient> iterator() {
        return clients.iterator();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        // A message can be sent only once, so the first client alone answers.
        Iterator<WebViewClient> each = clients.iterator();
        // With no clients, nothing answers: neither message is sent, and WebViewClient's default
        // is not called.
        if (each.hasNext()) {
            each.next().onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        for (WebViewClient client : clients) {
            client.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        for (WebViewClient client : clients) {
            client.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clients are told in order, so a client added later sees the page as finished only after
        // earlier clients have run.
        for (WebViewClient client : clients) {
            client.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (WebViewClient client : clients) {
            client.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view,
                                            ClientCertRequest request) {
        // The same ClientCertRequest goes to every client in turn, even after one of them has
        // answered it.
        for (WebViewClient client : clients) {
            client.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // The deprecated and the resource-based error callbacks are forwarded separately, each to
        // the matching overload of every client.
        for (WebViewClient client : clients) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        for (WebViewClient client : clients) {
            client.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        for (WebViewClient client : clients) {
            // Every client gets the same handler, and the loop continues whether or not an earlier
            // client proceeded or cancelled.
            client.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        for (WebViewClient client : clients) {
            client.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm,
                                       String account, String args) {
        for (WebViewClient client : clients) {
            client.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // The same SslErrorHandler is handed to every client in turn. Nothing here decides between
        // proceeding and cancelling.
        for (WebViewClient client : clients) {
            client.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view,
                                       RenderProcessGoneDetail detail) {
        // A true from any client reports the crash as handled. Otherwise WebViewClient's default
        // is returned, which is false.
        for (WebViewClient client : clients) {
            if (client.onRenderProcessGone(view, detail)) {
                return true;
            }
        }
        return super.onRenderProcessGone(view, detail);
    }


    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request,
                                  int threatType, SafeBrowsingResponse callback) {
        for (WebViewClient client : clients) {
            // Every client receives the same SafeBrowsingResponse and threat type.
            client.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        for (WebViewClient client : clients) {
            client.onScaleChanged(view, oldScale, newScale);

        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
                                   Message continueMsg) {
        // Both the cancel and the continue messages go to each client in turn.
        for (WebViewClient client : clients) {
            client.onTooManyRedirects(view, cancelMsg, continueMsg);

        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        for (WebViewClient client : clients) {
            client.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public boolean remove(Object object) {
        // Removes one matching occurrence, so a client added twice stays registered once.
        return clients.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return clients.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return clients.retainAll(collection);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // Returns the first non-null response. For example, with A returning null and B returning
        // a response, B's response is served and later clients are not asked. If every client
        // returns null, WebViewClient's default of null applies and WebView loads the resource
        // itself.
        for (WebViewClient client : clients) {
            WebResourceResponse result = client
                    .shouldInterceptRequest(view, request);
            if (result != null) {
                return result;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This older string overload follows the same first-non-null rule.
        for (WebViewClient client : clients) {
            WebResourceResponse result = client.shouldInterceptRequest(view,
                    url);

            if (result != null) {
                return result;
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // The first client returning true keeps the key event away from WebView.
        for (WebViewClient client : clients) {
            if (client.shouldOverrideKeyEvent(view, event)) {
                return true;
            }
        }

        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        // A true from any client cancels WebView's own load of this request and ends the loop, so
        // later clients never see that navigation.
        for (WebViewClient client : clients) {
            if (client.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The string overload follows the same rule. Each overload is forwarded only to the
        // matching overload of every client.
        for (WebViewClient client : clients) {
            if (client.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public int size() {
        return clients.size();
    }

    @Override
    public Object[] toArray() {
        return clients.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return clients.toArray(array);
    }

}
