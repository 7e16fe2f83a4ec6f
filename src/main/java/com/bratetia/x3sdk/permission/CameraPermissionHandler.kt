/*
 * Camera handler that supplies only the CAMERA permission name and code 1103; checking and
 * requesting come from BasePermissionHandler.
 */
package com.bratetia.x3sdk.permission

import android.Manifest
import com.bratetia.x3sdk.base.SDKConstants

class CameraPermissionHandler : BasePermissionHandler() {
    override fun getPermissionManifest(): String {
        return Manifest.permission.CAMERA;
    }

    override fun getRequestCode(): Int {
        return SDKConstants.REQUEST_CODE_CAMERA_PERMISSION;
    }
}
