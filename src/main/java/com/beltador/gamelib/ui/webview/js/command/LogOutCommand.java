/*
 * Closes the page and acknowledges the web call. It then tells the Unity side, through the
 * "login/invalid" channel, that the login has expired, using a BaseResult with code 0.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;

public class LogOutCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        bridge.closePage();
        bridge.sendToWeb(new JSCallbackBean(param.getId()));

        // This is sent after the web reply, so the page's acknowledgement goes out before the game
        // is told of the expired login.
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login/invalid", new BaseResult(0, "Login status has expired."));
    }
}
