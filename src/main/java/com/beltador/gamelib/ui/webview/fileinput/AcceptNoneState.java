/*
 * Serves inputs with a null or blank accept string. It shows a menu of camera, album and, where
 * allowed, a generic file picker, then delegates to the state built for the tapped item. Once a
 * choice is made, both the accept type and activity results come from that delegate. Before a
 * choice, the interface default FILE is reported and results are ignored.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class AcceptNoneState extends BaseAcceptState {

    private final Activity activity;

    /**
     * Assigned in the dialog click handler. It stays null until the user picks an item.
     */
    AcceptTypeState state;

    public AcceptNoneState(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public AcceptType geAcceptType() {
        // Falls back to the interface default, FILE, while no delegate has been chosen.
        if (state != null) return state.geAcceptType();
        return super.geAcceptType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (state != null) {
            state.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback == null) {
            return false;
        }
        setFilePathCallback(filePathCallback);

        // The capacity of 3 matches the largest possible menu.
        List<String> menuItem = new ArrayList<>(3);
        menuItem.add(Res.getString(R.string.pcsdk_webview_select_take_photo));
        menuItem.add(Res.getString(R.string.pcsdk_webview_select_album));
        // The generic file picker is only offered below Android 13 or for apps targeting below it
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || AppUtil.getAppInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            // This third item is the only way index 2 can be tapped. With two items, case 2 is
            // unreachable.
            menuItem.add(Res.getString(R.string.pcsdk_webview_select_file));
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setOnCancelListener(dialogInterface -> onReceiveValue(null))
                .setItems(menuItem.toArray(new String[0]), (dialogInterface, i) -> {
                    // The indices match menu positions: 0 camera, 1 album, 2 file picker.
                    switch (i) {
                        case 0:
                            state = new AcceptTakePhotoState(activity);
                            break;
                        case 1:
                            state = new AcceptChooseImageState(activity);
                            break;
                        case 2:
                            state = new AcceptFileState(activity);
                            break;
                    }
                    // A declining delegate still leads to a null answer, so the page's callback is
                    // released.
                    if (!state.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                        onReceiveValue(null);
                    }
                })
                .create();
        dialog.show();

        return true;
    }
}
