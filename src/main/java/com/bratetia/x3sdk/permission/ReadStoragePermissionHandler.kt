/*
 * Read-external-storage handler that names READ_EXTERNAL_STORAGE with request code 1101 and
 * otherwise behaves as BasePermissionHandler does.
 */
package com.bratetia.x3sdk.permission

import android.Manifest
import com.bratetia.x3sdk.base.SDKConstants

class ReadStoragePermissionHandler : BasePermissionHandler() {
    override fun getPermissionManifest(): String {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    override fun getRequestCode(): Int {
        return SDKConstants.REQUEST_CODE_READ_STORAGE_PERMISSION;
    }
}
