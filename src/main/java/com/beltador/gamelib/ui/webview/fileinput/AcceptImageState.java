/*
 * Offers a two-item dialog, take photo or pick from album, and hands the request to the matching
 * sub-state, which then launches the picker and answers. The callback is stored here before the
 * dialog opens, so cancelling the dialog answers null. The chosen sub-state stores the same
 * callback for itself. Activity results are forwarded to whichever sub-state the user tapped.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.Res;

public class AcceptImageState extends BaseAcceptState {

    private final Activity activity;
    /**
     * Set only when a menu item is tapped. A result arriving before any choice finds it null and
     * is dropped.
     */
    private AcceptTypeState imageState;

    public AcceptImageState(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback == null) {
            return false;
        }
        setFilePathCallback(filePathCallback);

        String[] menuItem = {
                Res.getString(R.string.pcsdk_webview_select_take_photo),
                Res.getString(R.string.pcsdk_webview_select_album)
        };

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setOnCancelListener(dialogInterface -> onReceiveValue(null))
                .setItems(menuItem, (dialogInterface, i) -> {
                    // The index follows the order of menuItem: 0 is the camera, 1 is the album.
                    switch (i) {
                        case 0:
                            imageState = new AcceptTakePhotoState(activity);
                            break;
                        case 1:
                            imageState = new AcceptChooseImageState(activity);
                            break;
                    }
                    // If the sub-state declines, null is answered through this state's stored
                    // callback, so the page is still released.
                    if (!imageState.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                        onReceiveValue(null);
                    }
                })
                .create();
        dialog.show();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imageState != null) {
            imageState.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public AcceptType geAcceptType() {
        return AcceptType.IMAGE;
    }
}
