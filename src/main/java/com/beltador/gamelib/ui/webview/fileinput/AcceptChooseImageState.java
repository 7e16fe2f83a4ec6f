package com.beltador.gamelib.ui.webview.fileinput;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.utils.Results;

/**
 * Picks images from the album: asks for the media-image permission, then opens the system image
 * picker and hands the picked URIs back to the page.
 */
public class AcceptChooseImageState extends BaseAcceptState {

    private static final String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;

    /**
     * The result is only accepted under this request code.
     */
    private static final int REQUEST_ALBUM = 998;

    private final Activity activity;

    public AcceptChooseImageState(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public AcceptType geAcceptType() {
        return AcceptType.IMAGE;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Without a callback no result could be delivered; false tells the WebView that no chooser
        // was shown.
        if (filePathCallback == null) {
            return false;
        }
        // Stored before the permission request, so every path below answers through
        // onReceiveValue.
        setFilePathCallback(filePathCallback);
        // Multiple picks only when the page's input asks for them; null params mean a single pick.
        boolean multiple = fileChooserParams != null
                && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        CompliancePermissionObservable.create(READ_MEDIA_IMAGES).subscribe(compliance -> {
            if (Results.isSuccess(compliance) && compliance.isGranted()) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AcceptType.IMAGE.type);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
                activity.startActivityForResult(intent, REQUEST_ALBUM);
            } else {
                InputFilePermissions.shouldShowTips(activity, geAcceptType(), READ_MEDIA_IMAGES);
                // WebView must get a value, even null, or the input will not open again.
                onReceiveValue(null);
            }
        }, throwable -> onReceiveValue(null));
        // true promises a value later, from the denial branch, the error branch or
        // onActivityResult.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uris = null;
        // Another request code, a cancel or a null intent all answer null.
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clipData = intent.getClipData();
            // A multiple pick returns ClipData and a single pick usually only getData, so ClipData
            // is checked first.
            if (clipData != null && clipData.getItemCount() > 0) {
                // For example, three images picked give a ClipData of 3 items and an array of 3
                // URIs.
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                uris = new Uri[]{intent.getData()};
            }
        }
        onReceiveValue(uris);
    }
}
