/*
 * Reports whether PermissionApiUtil considers a permission usable on this app and device.
 */
package com.beltador.gamelib.permission;

public interface IPermissionSupportedCallback {
    void isSupported(boolean result);
}
