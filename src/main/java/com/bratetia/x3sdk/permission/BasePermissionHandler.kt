/*
 * Gives each handler a shared check and request built on the subclass's permission name and
 * request code. A handler reports undetermined until it has requested once, and denied after that
 * while the permission is not granted.
 */
package com.bratetia.x3sdk.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Process
import kotlin.Unit

open class BasePermissionHandler : IPermissionHandler {
    /**
     * This flag is held only in memory per instance, so a new handler starts as undetermined
     * again.
     */
    var requested = false

    override fun checkPermission(activity: Activity): Int {
        return if (activity.checkPermission(getPermissionManifest(), Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            if (!requested) {
                IPermissionHandler.PermissionUndetermined;
            } else {
                IPermissionHandler.PermissionDenied;
            }
        } else {
            IPermissionHandler.PermissionGranted;
        }
    }

    override fun requestPermission(activity: Activity, callback: ((Boolean) -> Unit)?) {
        activity.requestPermissions(arrayOf(getPermissionManifest()), getRequestCode())
        requested = true;
    }

    override fun getPermissionManifest(): String {
        return "";
    }

    override fun getRequestCode(): Int {
        return 0;
    }


}
