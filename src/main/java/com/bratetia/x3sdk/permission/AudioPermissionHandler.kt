package com.bratetia.x3sdk.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import com.bratetia.x3sdk.base.SDKConstants
import kotlin.Unit

class AudioPermissionHandler : BasePermissionHandler() {
    /**
     * The very first request always asks the system directly and then clears the first-request
     * flag.
     */
    override fun requestPermission(activity: Activity, callback: ((Boolean) -> Unit)?) {
        val sp = activity.getSharedPreferences(IPermissionHandler.SDK_SP_NAME, Context.MODE_PRIVATE)
        val isFirstRequest = sp?.getBoolean(IPermissionHandler.KEY_FIRST_REQUEST, true)
        // False after a permanent denial or once granted.
        val isNeedSetting = activity.shouldShowRequestPermissionRationale(getPermissionManifest())
        if (isFirstRequest == true) {
            activity.requestPermissions(arrayOf(getPermissionManifest()), getRequestCode())
            // Returns before setting requested, so checkPermission still reports undetermined
            // after the first ask.
            sp.edit().putBoolean(IPermissionHandler.KEY_FIRST_REQUEST, false).apply()
            return
        } else if (isNeedSetting) {
            activity.requestPermissions(arrayOf(getPermissionManifest()), getRequestCode())
        } else {
            // Granted or permanently denied: the system answers at once, without a dialog, and the
            // result arrives through the activity's permission callback.
            activity.requestPermissions(arrayOf(getPermissionManifest()), getRequestCode())
        }
        requested = true
    }

    override fun getPermissionManifest(): String {
        return Manifest.permission.RECORD_AUDIO;
    }

    override fun getRequestCode(): Int {
        return SDKConstants.REQUEST_CODE_AUDIO_PERMISSION;
    }
}
