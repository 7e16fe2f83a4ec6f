// Stand-in for the Alibaba NUI speech SDK's helper (com.alibaba.idst.nui.CommonUtils): the workspace folder the
// SDK works in, and the copy of the model files shipped in the app's assets into it.
// The stand-in reads the assets under "nui/" (none are shipped at present: then there is nothing to copy).
package com.alibaba.idst.nui;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {
    private static final String TAG = "NuiCommonUtils";
    /** Folder in assets, and under filesDir, that holds the model files. */
    private static final String ASSET_DIR = "nui";

    /** The workspace folder: filesDir/nui. */
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), ASSET_DIR).getAbsolutePath();
    }

    /**
     * Copies every file under assets/nui into the workspace folder, keeping sub-folders, and
     * replacing copies already there. True when the folder exists and every file was copied.
     */
    public static boolean copyAssetsData(Context context) {
        File target = new File(getModelPath(context));
        if (!target.isDirectory() && !target.mkdirs()) {
            Log.e(TAG, "can't create " + target);
            return false;
        }
        try {
            copyAssetDir(context.getAssets(), ASSET_DIR, target);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy assets failed", e);
            return false;
        }
    }

    private static void copyAssetDir(AssetManager assets, String assetPath, File target) throws IOException {
        String[] names = assets.list(assetPath);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String child = assetPath + "/" + name;
            String[] grandChildren = assets.list(child);
            if (grandChildren != null && grandChildren.length > 0) {
                File dir = new File(target, name);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("can't create " + dir);
                }
                copyAssetDir(assets, child, dir);
            } else {
                copyAsset(assets, child, new File(target, name));
            }
        }
    }

    private static void copyAsset(AssetManager assets, String assetPath, File out) throws IOException {
        try (InputStream in = assets.open(assetPath); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }
}
