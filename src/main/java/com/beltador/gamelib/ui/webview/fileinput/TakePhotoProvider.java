package com.beltador.gamelib.ui.webview.fileinput;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The file provider that hands the camera app a content Uri for the photo file under
 * getExternalFilesDir("web") (manifest: authority {applicationId}.pcsdk.takephoto, paths
 * res/xml/pcsdk_take_photo_paths.xml). A subclass of its own, so it doesn't clash with another
 * FileProvider of the app.
 */
public class TakePhotoProvider extends FileProvider {

    public static String getAuthority(Context context) {
        // Must equal the manifest authority; for package "com.example.game" it is
        // "com.example.game.pcsdk.takephoto".
        return context.getPackageName() + ".pcsdk.takephoto";
    }

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException for a file outside the paths in the
        // provider's XML.
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
