/*
 * Joins any number of WebChromeClient instances behind the single chrome client a WebView accepts.
 * It also acts as the mutable collection of those clients, with each collection method delegating
 * to the backing collection. Callbacks that return nothing reach every client in iteration order.
 * Boolean callbacks stop at the first client that returns true, and the two getters stop at the
 * first non-null result. When no client claims an event, the result is false or null, except that
 * window creation and the alert, confirm and prompt dialogs fall back to WebChromeClient's own
 * answer.
 */
package com.beltador.gamelib.ui.webview.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GameWebChromeClient extends WebChromeClient implements
        Collection<WebChromeClient> {

    /**
     * Every dispatch loop reads this collection, so its iteration order is the order in which
     * clients are asked.
     */
    private final Collection<WebChromeClient> clients;

    /**
     * An ArrayList keeps clients in the order they were added and allows duplicates, so a client
     * added twice is called twice per callback.
     */
    public GameWebChromeClient() {
        this.clients = new ArrayList<WebChromeClient>();
    }

    /**
     * The given collection is kept as it is, not copied. Changes made through the caller's
     * reference change dispatch, and its iteration order decides which client answers first.
     */
    public GameWebChromeClient(Collection<WebChromeClient> clients) {
        this.clients = clients;
    }

    @Override
    public boolean add(WebChromeClient client) {
        return clients.add(client);
    }

    @Override
    public boolean addAll(Collection<? extends WebChromeClient> collection) {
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
    public Bitmap getDefaultVideoPoster() {
        // Returns the first non-null poster. For example, with clients A returning null and B
        // returning a bitmap, B's bitmap is returned and later clients are not asked. With no
        // clients, or if every client returns null, the result is null.
        for (WebChromeClient client : clients) {
            Bitmap bitmap = client.getDefaultVideoPoster();
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        for (WebChromeClient client : clients) {
            View view = client.getVideoLoadingProgressView();
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The same callback object goes to every client, so it may be invoked several times, or
        // not at all when the collection is empty.
        for (WebChromeClient client : clients) {
            client.getVisitedHistory(callback);
        }
    }

    @Override
    public boolean isEmpty() {
        return clients.isEmpty();
    }

    @Override
    public Iterator<WebChromeClient> iterator() {
        return clients.iterator();
    }

    @Override
    public void onCloseWindow(WebView window) {
        for (WebChromeClient client : clients) {
            client.onCloseWindow(window);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber,
                                 String sourceID) {
        // In this older overload every client receives the message, because there is no return
        // value that could end the loop.
        for (WebChromeClient client : clients) {
            client.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The first true ends the loop. With clients A and B, if A returns true, B never sees the
        // message.
        for (WebChromeClient client : clients) {
            if (client.onConsoleMessage(consoleMessage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // The first client that accepts the new window ends the loop. Otherwise WebChromeClient's
        // default is returned, which declines the window.
        for (WebChromeClient client : clients) {
            if (client.onCreateWindow(view, isDialog, isUserGesture, resultMsg)) {
                return true;
            }
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long quota, long estimatedDatabaseSize, long totalQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        for (WebChromeClient client : clients) {
            client.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);

        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        for (WebChromeClient client : clients) {
            client.onGeolocationPermissionsHidePrompt();

        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        for (WebChromeClient client : clients) {
            client.onGeolocationPermissionsShowPrompt(origin, callback);

        }
    }

    @Override
    public void onHideCustomView() {
        for (WebChromeClient client : clients) {
            client.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {

        // A client that returns true takes ownership of the JsResult and must confirm or cancel
        // it. If no client does, WebChromeClient's default dialog handling applies.
        for (WebChromeClient client : clients) {
            if (client.onJsAlert(view, url, message, result)) {
                return true;
            }
        }

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsBeforeUnload(view, url, message, result)) {
                return true;
            }
        }

        // Unlike alert, confirm and prompt, an unclaimed beforeunload returns false directly
        // instead of asking WebChromeClient.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        for (WebChromeClient client : clients) {
            if (client.onJsConfirm(view, url, message, result)) {
                return true;
            }
        }

        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Follows the same first-true rule as onJsAlert, and the prompt's default value is passed
        // unchanged to each client in turn.
        for (WebChromeClient client : clients) {
            if (client.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        for (WebChromeClient client : clients) {
            if (client.onJsTimeout()) {
                return true;
            }
        }
        // If no client claims the timeout, the result is false.
        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Every client receives the same request object. The loop does not stop when one client
        // grants or denies it, because the callback returns nothing.
        for (WebChromeClient client : clients) {
            client.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        for (WebChromeClient client : clients) {
            client.onPermissionRequestCanceled(request);

        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Each progress value is delivered to every client, so several listeners can track the
        // same load.
        for (WebChromeClient client : clients) {
            client.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        for (WebChromeClient client : clients) {
            client.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
                    quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        for (WebChromeClient client : clients) {
            client.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (WebChromeClient client : clients) {
            client.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        for (WebChromeClient client : clients) {
            client.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        for (WebChromeClient client : clients) {
            client.onRequestFocus(view);

        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {
        for (WebChromeClient client : clients) {
            // The view and its callback go to every client, not only to the first one that could
            // display it.
            client.onShowCustomView(view, requestedOrientation, callback);

        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        for (WebChromeClient client : clients) {
            client.onShowCustomView(view, callback);

        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the first client that returns true keeps the file path callback. If none claims it,
        // false is returned, which tells WebView that no chooser is being shown.
        for (WebChromeClient client : clients) {
            if (client.onShowFileChooser(webView, filePathCallback,
                    fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object object) {
        // Uses the backing collection's equals-based removal, so a client added twice is still
        // present once after a single removal.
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
