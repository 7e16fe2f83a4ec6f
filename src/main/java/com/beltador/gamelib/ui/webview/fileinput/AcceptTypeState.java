/*
 * Defines the contract each chooser state fulfils. Only onActivityResult is abstract. The defaults
 * describe a state that holds no callback, declines every chooser request and reports FILE. The
 * constants are MIME wildcards and the regular expressions used to match accept strings.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface AcceptTypeState {

    String TYPE_FILE = "*/*";
    String TYPE_IMAGE = "image/*";
    String TYPE_VIDEO = "video/*";
    String REG_FILE = ".*/.*";
    String REG_IMAGE = "image/.*";
    String REG_VIDEO = "video/.*";

    void onActivityResult(int requestCode, int resultCode, Intent intent);
    default boolean isCallbackReleased() {return false;}
    default void onReceiveValue(Uri[] uris){}
    default void releaseCallback(){}
    default boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {return false;}
    default AcceptType geAcceptType() {return AcceptType.FILE;}

}
