/*
 * Captures a photo for an image input. It asks for the camera permission and then the media-image
 * permission in sequence, creates a JPEG file in the app's external "web" files folder, and
 * launches the camera with that location as output. The output URI is held until onActivityResult,
 * which answers with it only for REQUEST_CAMERA with RESULT_OK. Each failure ends in
 * onReceiveValue(null): a denied camera, denied image access after its dialog is dismissed, or an
 * error in the chain.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.R;
import com.beltador.gamelib.rx.CompliancePermissionObservable;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.Res;
import com.beltador.gamelib.utils.Results;

import java.io.File;

public class AcceptTakePhotoState extends BaseAcceptState {

    private final Activity activity;

    /**
     * The output location of the pending capture. It is cleared once delivered, so a repeated
     * result reports null instead.
     */
    private Uri imageUri;

    private static final String CAMERA = Manifest.permission.CAMERA;

    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Results carrying any other request code are answered with null.
     */
    private static final int REQUEST_CAMERA = 999;

    public AcceptTakePhotoState(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public AcceptType geAcceptType() {
        return AcceptType.IMAGE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uri = null;

        // A cancel, a different request code, or no stored output URI all deliver null.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && imageUri != null) {
            uri = new Uri[]{imageUri};
            imageUri = null;
        }
        onReceiveValue(uri);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback == null) {
            return false;
        }
        setFilePathCallback(filePathCallback);
        onTakePhoto();
        return true;
    }

    /**
     * flatMap requests the second permission only after the camera is granted. Otherwise the
     * thrown exception skips straight to the error handler.
     */
    private void onTakePhoto() {
        CompliancePermissionObservable.create(CAMERA)
                .flatMap(compliance -> {
                    if (Results.isSuccess(compliance) && compliance.isGranted()) {
                        // The media-image permission is requested at every SDK level. Its result
                        // picks the branch in subscribe.
                        return CompliancePermissionObservable.create(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    InputFilePermissions.shouldShowTips(activity, geAcceptType(), CAMERA);
                    // Aborts the chain; the error handler below releases the callback
                    throw new RuntimeException();
                })
                .subscribe(compliance -> {
                    if (Results.isSuccess(compliance) && compliance.isGranted()) {
                        // The file name is the current time in milliseconds plus ".jpg", so
                        // captures made in different milliseconds get different files.
                        File webCacheFile = new File(activity.getExternalFilesDir("web"), System.currentTimeMillis() + ".jpg");
                        imageUri = Uri.fromFile(webCacheFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = TakePhotoProvider.getUriForFile(activity, webCacheFile);
                        }
                        chooseImageFromCamera(activity, imageUri, REQUEST_CAMERA);
                    } else {
                        // Denied image access shows a message. Null is answered only when that
                        // dialog is dismissed, not when it is shown.
                        showPromptDialog(Res.getString(R.string.pcsdk_webview_denie_access_album_with_camera),
                                Res.getString(R.string.pcsdk_webview_ok), new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        PGLog.d("prompt dialog dismiss");
                                        onReceiveValue(null);
                                    }
                                });
                    }

                }, throwable -> {
                    // Reached through the RuntimeException thrown after a camera denial, or
                    // through any other error in the chain.
                    onReceiveValue(null);
                });
    }

    /**
     * Builds the dialog in a Runnable posted through MainThreadUtil. The positive button has no
     * handler, so tapping it just dismisses the dialog, which fires the listener.
     */
    private void showPromptDialog(final CharSequence text, final CharSequence btnLabel, final DialogInterface.OnDismissListener listener) {
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(text)
                        .setPositiveButton(btnLabel, null)
                        .setOnDismissListener(listener)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Launches ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT set only for a non-null URI. The read-grant
     * flag is added from Android N. A null activity makes the call do nothing.
     */
    public static void chooseImageFromCamera(Activity activity, Uri fromFile, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (fromFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
