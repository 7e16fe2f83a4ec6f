/*
 * Receives the filled CheckPermissionResult once PermissionProcessor.checkPermission finishes.
 */
package com.beltador.gamelib.permission;

public interface ICheckPermissionCallback {
    void callback(CheckPermissionResult result);
}
