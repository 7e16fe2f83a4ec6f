/*
 * Relays a web page's JSON args to the Unity game side on the jsNotification channel, wrapped with
 * ret 0. The page gets a reply only when the args do not parse to an object.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;

public class ForwardToGameCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        JSONObject data = JSONObject.parseObject(param.getArgs());
        // A null parse result, as from empty args, gets an "args error" reply. On the normal path
        // this command sends no callback to the page.
        if (data == null) {
            JSCallbackBean bean = new JSCallbackBean(param.getId());
            bridge.sendToWeb(Results.error(bean, "args error"));
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("ret", 0);
        ret.put("args", data);
        // Example: args {"a":1} reach Unity as {"ret":0,"args":{"a":1}}.
        PCSDK.getInstance().sendCB2Unity("papersdk://view/webview/jsNotification", ret.toJSONString());
    }
}
