/*
 * Always reports denied from checkPermission, without asking the system.
 */
package com.bratetia.x3sdk.permission

import android.app.Activity

class DefaultPermissionHandler : BasePermissionHandler() {
    override fun checkPermission(activity: Activity): Int {
        return IPermissionHandler.PermissionDenied;
    }
}
