/*
 * Gathers local device parameters from TLogDeviceInfo on a background task and returns them to the
 * page as a success callback.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.log.TLogDeviceInfo;

public class GetDeviceInfoCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        // The work runs inside io(), so execute returns at once and the reply is sent later from
        // that task.
        io(() -> {
            JSONObject data = TLogDeviceInfo.getLocalParams();
            JSCallbackBean bean = new JSCallbackBean(param.getId());
            bean.setData(data);
            bridge.sendToWeb(Results.success(bean));
        });
    }
}
