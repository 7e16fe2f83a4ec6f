/*
 * Returns a JSAppExtra to the page holding the device id and the "extra" value from the launch
 * parameters that opened this web view. Those parameters are deserialised from the bridge's JSON
 * into OpenWebParams.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSAppExtra;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.tlog.TLogUtil;

public class GetLaunchExtraCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        JSCallbackBean bean = new JSCallbackBean(param.getId());
        JSAppExtra data = new JSAppExtra();
        data.setCuid(TLogUtil.Device.deviceId());
        // The launch parameters are parsed again from the bridge's JSON string on every call.
        OpenWebParams webParams = JSON.parseObject(bridge.getLaunchParameters(), OpenWebParams.class);
        data.setExtra(webParams.getExtra());
        bean.setData(data);
        bridge.sendToWeb(bean);
    }
}
