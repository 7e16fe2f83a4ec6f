/*
 * Receives the PermissionInfo that PermissionInfoUtils builds from a permission check.
 */
package com.beltador.gamelib.permission;

import com.beltador.gamelib.model.bean.PermissionInfo;

public interface IGetPermissionInfoCallback {
    void result(PermissionInfo permissionInfo);
}
