/*
 * Turns the outcome of the default checkPermission into a PermissionInfo. A granted permission
 * produces (true, false), a requested but denied one produces (false, false), and a
 * never-requested one produces (false, true). The requested flag is then copied from the check
 * result before the callback receives it.
 */
package com.beltador.gamelib.permission;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.utils.CompatUtil;

public class PermissionInfoUtils {

    public static void getPermissionInfo(final String permission, final IGetPermissionInfoCallback callback) {
        PermissionProcessor.checkPermission(permission, new ICheckPermissionCallback() {
            @Override
            public void callback(CheckPermissionResult result) {
                PermissionInfo permissionInfo;
                // -16 means unsupported. Only POST_NOTIFICATIONS gets a fallback, based on whether
                // notifications are enabled for the application. isRequested is never set on this
                // path, so requested ends up false.
                if (result.getRet() == -16) {
                    if (PermissionConstants.POST_NOTIFICATIONS.equals(permission)) {
                        if (CompatUtil.isNotificationEnabled(PCSDK.getInstance().getApplication())) {
                            permissionInfo = new PermissionInfo(true, false);
                        } else {
                            permissionInfo = new PermissionInfo(false, false);
                        }
                    } else {
                        permissionInfo = new PermissionInfo(false, false);
                    }
                } else {
                    if (1 == result.getResponse()) {
                        permissionInfo = new PermissionInfo(true, false);
                    } else if (1 == result.getIsRequested()) {
                        permissionInfo = new PermissionInfo(false, false);
                    } else {
                        permissionInfo = new PermissionInfo(false, true);
                    }
                }
                permissionInfo.setRequested(result.getIsRequested() == 1);
                callback.result(permissionInfo);
            }
        });
    }

}
