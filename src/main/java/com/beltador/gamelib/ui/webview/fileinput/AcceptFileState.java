/*
 * Handles a web page's file-input request by first checking the write-storage permission, then
 * launching the chooser intent built from the request parameters, and finally turning the picked
 * result back into URIs for the page. onShowFileChooser stores the callback before the permission
 * check, so a denial can still release it through onReceiveValue. onActivityResult expects the
 * outcome of that launch. Because geAcceptType is not overridden, the interface default FILE is
 * reported.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.utils.Results;

public class AcceptFileState extends BaseAcceptState {

    private final Activity activity;

    public AcceptFileState(Activity activity) {
        super();
        this.activity = activity;
    }

    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        // Without a callback nothing can be answered, so the request is declined with false.
        if (filePathCallback == null) {
            return false;
        }
        setFilePathCallback(filePathCallback);

        // The permission result may arrive later. On denial a tip is shown and null is answered,
        // so the page is not left waiting.
        CompliancePermissionObservable.create(WRITE_EXTERNAL_STORAGE).subscribe(compliance -> {
            if (Results.isSuccess(compliance) && compliance.isGranted()) {
                setFilePathCallback(filePathCallback);
                // Request code 1 is never checked in onActivityResult, so any result reaching this
                // state is treated as this chooser's.
                activity.startActivityForResult(fileChooserParams.createIntent(), 1);
            } else {
                InputFilePermissions.shouldShowTips(activity, geAcceptType(), WRITE_EXTERNAL_STORAGE);
                onReceiveValue(null);
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel, a null intent or an intent without data all report null; several picked URIs
        // arrive in the clip data.
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (intent != null && intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                uris = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent != null) {
                uri = intent.getData();
            }
            // Clip data with items takes priority and leaves uri null. Only a lone data URI is
            // wrapped here. For example, two picked files give a two-element array from the clip
            // data.
            if (uri != null) uris = new Uri[]{uri};
        }
        onReceiveValue(uris);
    }
}
