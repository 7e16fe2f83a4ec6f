/*
 * Closes the web page through the bridge, then acknowledges the call with an empty callback that
 * carries the request id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;

public class CloseWebCommand extends BaseJsCommand {
    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        bridge.closePage();
        // The reply is built only after closePage has been requested, and it holds no data or
        // explicit ret.
        JSCallbackBean bean = new JSCallbackBean(param.getId());
        bridge.sendToWeb(bean);
    }
}
