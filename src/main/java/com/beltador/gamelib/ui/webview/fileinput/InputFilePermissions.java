/*
 * Turns denied permissions into toasts. Each listed permission maps to a localized message, and
 * storage and media permissions read as album access for IMAGE inputs and as file access
 * otherwise. shouldShowTips gathers the messages for the given permissions without duplicates and
 * shows each as a bottom toast. hasPermission delegates the check to PermissionUtils.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.Manifest;
import android.content.Context;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Res;
import com.beltador.gamelib.utils.ToastUtils;

import java.util.LinkedHashSet;

public class InputFilePermissions {

    private static String getPermissionPrompt(AcceptType acceptType, String permiss) {
        // A null or unlisted permission yields null, so it produces no toast.
        if (permiss == null) return null;
        switch (permiss) {
            case Manifest.permission.CAMERA:
                return Res.getString(R.string.pcsdk_webview_denie_access_camera);
            case Manifest.permission.RECORD_AUDIO:
                return Res.getString(R.string.pcsdk_webview_denie_access_mi);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.READ_MEDIA_IMAGES:
                if (acceptType == AcceptType.IMAGE) {
                    return Res.getString(R.string.pcsdk_webview_denie_access_album);
                }
                return Res.getString(R.string.pcsdk_webview_denie_access_file);
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.checkPermisson(context, permission);
    }

    public static boolean shouldShowTips(Context activity, AcceptType acceptType, String... permissions) {
        // A LinkedHashSet drops repeated messages and keeps their order. For an IMAGE input,
        // WRITE_EXTERNAL_STORAGE plus READ_MEDIA_IMAGES both map to the album message, so one
        // toast shows.
        LinkedHashSet<String> tips = new LinkedHashSet<>();
        for (String permission : permissions) {
            String prompt = getPermissionPrompt(acceptType, permission);
            if (prompt != null) {
                tips.add(prompt);
            }
        }
        // Returns false when nothing mapped, for example with no permissions given or only
        // unlisted ones.
        if (tips.isEmpty()) {
            return false;
        }
        for (String tip : tips) {
            ToastUtils.bottomToastOnUiThread(activity, tip);
        }
        return true;
    }
}
