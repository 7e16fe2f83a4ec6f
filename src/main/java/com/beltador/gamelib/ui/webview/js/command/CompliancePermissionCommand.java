/*
 * Passes the web call's raw args to PCRouter's "compliancerequest" route. When the route calls
 * back, the page receives the route's data string, parsed as JSON, under the original request id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;

public class CompliancePermissionCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        PCRouter.router("papersdk://api/permission/compliancerequest", param.getArgs(), (ret, data) -> {
            JSCallbackBean bean = new JSCallbackBean(param.getId());
            // The route's ret is not used; only its data reaches the page, parsed by JSON.parse
            // into whatever JSON value it holds.
            bean.setData(JSON.parse(data));
            bridge.sendToWeb(bean);
        });
    }
}
