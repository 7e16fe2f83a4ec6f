/*
 * Keeps the requested flags of related storage and media permissions consistent across the API 33
 * split. migratePermissionRequestedTagOn33 runs at the start of each checkPermission and spreads a
 * recorded legacy storage request to all five storage and media permissions.
 * setRequestForSpecialPermission runs on each request and marks the requested permission's partner
 * together with it.
 */
package com.beltador.gamelib.permission;

import android.os.Build;

import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.PermissionUtils;

public class PermissionRequestedTagManager {

    static void migratePermissionRequestedTagOn33() {
        String[] permisions = new String[]{
                PermissionConstants.READ_EXTERNAL_STORAGE,
                PermissionConstants.WRITE_EXTERNAL_STORAGE,
                PermissionConstants.READ_MEDIA_IMAGES,
                PermissionConstants.READ_MEDIA_VIDEO,
                PermissionConstants.READ_MEDIA_AUDIO,
        };
        // Applies only when the app targets API 33 or higher and the device also runs 33 or
        // higher. The stored result of WRITE_EXTERNAL_STORAGE is preferred;
        // READ_EXTERNAL_STORAGE's is used only when WRITE was never requested.
        if (AppUtil.getAppInfo().targetSdkVersion >= 33 && Build.VERSION.SDK_INT >= 33) {
            if (PermissionUtils.hasRequested(PermissionConstants.READ_EXTERNAL_STORAGE) || PermissionUtils.hasRequested(PermissionConstants.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.setRequests(PermissionUtils.hasRequested(PermissionConstants.WRITE_EXTERNAL_STORAGE) ? PermissionUtils.getRequestedResult(PermissionConstants.WRITE_EXTERNAL_STORAGE) : PermissionUtils.getRequestedResult(PermissionConstants.READ_EXTERNAL_STORAGE), permisions);
            }
        }
    }

    static void setRequestForSpecialPermission(String permission) {
        int toolTargetApi = AppUtil.getAppInfo().targetSdkVersion;
        int deviceApi = Build.VERSION.SDK_INT;

        if (PermissionConstants.READ_EXTERNAL_STORAGE.equals(permission) || PermissionConstants.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            // Below 33 on either side, the two legacy storage permissions are marked together. At
            // 33 on both sides, images and video are marked together instead, mirroring the paired
            // request in PermissionProcessor.
            if (toolTargetApi < 33 || deviceApi < 33) {
                PermissionUtils.setRequests(PermissionConstants.READ_EXTERNAL_STORAGE, PermissionConstants.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (PermissionConstants.READ_MEDIA_IMAGES.equals(permission) || PermissionConstants.READ_MEDIA_VIDEO.equals(permission)) {
            if (toolTargetApi >= 33 && deviceApi >= 33) {
                PermissionUtils.setRequests(PermissionConstants.READ_MEDIA_IMAGES, PermissionConstants.READ_MEDIA_VIDEO);
            }
        }
    }
}
