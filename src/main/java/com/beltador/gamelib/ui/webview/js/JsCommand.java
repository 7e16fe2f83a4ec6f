/*
 * Declares the contract that every page-callable native command implements, plus the command names
 * the page sends to select one.
 */
package com.beltador.gamelib.ui.webview.js;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;

public interface JsCommand {
    /**
     * These strings are the lookup keys in CommandManager, so the page must send them exactly; a
     * changed one makes execute return false for that call.
     */
    String METHOD_SHARE = "psSocialShare";
    String METHOD_BACK = "psWebBack";
    String METHOD_CLOSE = "psWebClose";
    String METHOD_REFRESH = "psRefresh";
    String METHOD_LOGIN = "psLoginSession";
    String METHOD_LOGOUT = "psLogOut";
    String METHOD_APP_EXTRA = "psAppExtra";
    String METHOD_SAVE_IMAGE = "psSaveImage";
    String METHOD_JS_NOTIFICATION = "psJsNotification";
    String METHOD_CHECK_PERMISSION = "psCheckPermission";
    String METHOD_REQUEST_PERMISSION = "psRequestPermission";
    String METHOD_OPEN_SETTING = "psOpenSetting";
    String METHOD_DEVICE_INFO = "psGetDeviceInfo";
    String METHOD_REQUEST_COMPLIANCE = "psComplianceRequestPermission";

    /**
     * Has no return value, so any reply to the page has to go through the bridge passed in.
     */
    void execute(Context context, IJsBridge bridge, JsParameter parameter);
}
