/*
 * Requests one permission for the web page, first parsing "permission" and mapping "notification"
 * the same way the check command does. A granted permission gets an "already authorized" error. An
 * askable one triggers a system request followed by a fresh lookup, and that new info is returned.
 * Any other state gets a "permission rejected" reply. Every reply goes through the bean created up
 * front, so it keeps the request id.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.Res;
import com.beltador.gamelib.utils.Results;

public class RequestPermissionCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        JSONObject jObj = JSON.parseObject(param.getArgs());
        String permission = jObj.getString("permission");
        JSCallbackBean bean = new JSCallbackBean(param.getId());
        // A missing or empty name short-circuits with ret -4 before any lookup.
        if (TextUtils.isEmpty(permission)) {
            bean.setRet(-4);
            bridge.sendToWeb(bean);
            return;
        }
        //notification的属于拓展权限，Api特殊处理
        String transformedPermission = "notification".equals(permission) ? Manifest.permission.POST_NOTIFICATIONS : permission;
        PermissionInfoUtils.getPermissionInfo(transformedPermission, new IGetPermissionInfoCallback() {
            @Override
            public void result(PermissionInfo data) {
                bean.setData(data);

                // An already granted permission gets an error reply with a localized message, and
                // no system request is made.
                if (data.isGranted()) {
                    //已经拥有权限
                    bridge.sendToWeb(Results.error(bean, Res.getString(R.string.pcsdk_webview_perm_authorized)));
                    return;
                }

                if (data.isAsk()) {
                    // The grant result ret is not used; the second lookup below decides what the
                    // page sees.
                    PermissionProcessor.requestPermission(transformedPermission, new IPermissionGrantCallback() {
                        @Override
                        public void result(int ret) {
                            PermissionInfoUtils.getPermissionInfo(transformedPermission, new IGetPermissionInfoCallback() {
                                @Override
                                public void result(PermissionInfo data) {
                                    // This replaces the info set before the request with the
                                    // refreshed info, so the reply shows the state after the
                                    // user's choice.
                                    bean.setData(data);
                                    bridge.sendToWeb(bean);
                                }
                            });
                        }
                    });
                } else {
                    // When the info says the permission cannot be asked for, no system dialog is
                    // shown.
                    bridge.sendToWeb(Results.error(bean, "permission rejected"));
                }
            }
        });
    }
}
