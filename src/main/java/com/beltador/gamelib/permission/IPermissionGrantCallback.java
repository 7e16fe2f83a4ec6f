/*
 * Receives a request's outcome code: 0 granted, -1 denied, -2 cancelled, -16 unsupported.
 */
package com.beltador.gamelib.permission;

public interface IPermissionGrantCallback {
    void result(int response);
}
