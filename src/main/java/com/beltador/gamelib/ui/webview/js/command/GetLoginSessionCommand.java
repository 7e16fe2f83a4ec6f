/*
 * Hands the current login session to the page, but only for pages opened with isLogin "1". With no
 * stored auth it replies ret -1 "not login.". Otherwise it sends ret 0 with the nid, token,
 * channel as platform, app id as clientId, and role and zone ids when GameUtil holds non-empty
 * ones. Every path ends in a single sendToWeb.
 */
package com.beltador.gamelib.ui.webview.js.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.JSCallbackBean;
import com.beltador.gamelib.ui.webview.JSLoginState;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.js.JsParameter;
import com.beltador.gamelib.utils.GameUtil;

public class GetLoginSessionCommand extends BaseJsCommand {

    @Override
    public void execute(Context context, IJsBridge bridge, JsParameter param) {
        JSCallbackBean bean = new JSCallbackBean(param.getId());
        OpenWebParams webParams = JSON.parseObject(bridge.getLaunchParameters(), OpenWebParams.class);
        // The check compares against the string "1", so any other value, including null, takes the
        // "no permission" branch.
        if ("1".equals(webParams.getIsLogin())) {
            AuthLoginResult auth = PCUser.getInstance().getAuth();
            if (null == auth) {
                bean.setRet(-1);
                bean.setMsg("not login.");
            } else {
                bean.setRet(0);
                bean.setMsg("success");
                JSLoginState data = new JSLoginState();
                data.setNid(auth.getNid());
                data.setToken(auth.getToken());
                data.setPlatform(PCSDK.getInstance().getChannel());
                // The numeric app id is sent as text, so 1001 becomes "1001".
                data.setClientId(String.valueOf(PCSDK.getInstance().getAppId()));
                // Empty role or zone ids are left unset on JSLoginState rather than sent as empty
                // strings.
                if (!TextUtils.isEmpty(GameUtil.getInstance().getRoleId())) {
                    data.setRoleId(GameUtil.getInstance().getRoleId());
                }
                if (!TextUtils.isEmpty(GameUtil.getInstance().getZoneId())) {
                    data.setZoneId(GameUtil.getInstance().getZoneId());
                }
                bean.setData(data);
            }
        } else {
            bean.setRet(-1);
            bean.setMsg("You have no permission.");
        }
        bridge.sendToWeb(bean);
    }
}
