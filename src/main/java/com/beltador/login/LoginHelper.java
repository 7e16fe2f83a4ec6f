/*
 * Completes a login by storing the result with PCUser and firing its success callback, then shows
 * the welcome dialog with a masked account name. The account name, and the account type when the
 * result carries none, come from JSON in the result's extra field; without extra the tip is just
 * the welcome text.
 */
package com.beltador.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.StringUtils;

public class LoginHelper {
    public static void LoginFinish(Context context, AuthLoginResult authLoginResult) {
        if (SdkVersion.ge("1.8.8")) {
            LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
        }
        String tips = context.getString(ResourceHelper.getString(context, "pc_global_login_welcome"));
        if (!TextUtils.isEmpty(authLoginResult.getExtra())) {
            // Backslashes are stripped before parsing. accountType is read from the JSON only when
            // the result carries 0. fastjson's getIntValue returns 0 for a missing key, as with
            // the extra GlobalResetDialog builds, so the welcome icon then stays the layout
            // default.
            JSONObject jo = JSON.parseObject(authLoginResult.getExtra().replace("\\", ""));
            String account = jo.getString("userName");
            if (authLoginResult.getAccounttype() == 0) {
                int accountType = jo.getIntValue("accountType");
                authLoginResult.setAccounttype(accountType);
            }
            if (!TextUtils.isEmpty(account)) {
                tips = StringUtils.dimAccount(account, false) + context.getString(ResourceHelper.getString(context, "pc_global_login_comma")) + context.getString(ResourceHelper.getString(context, "pc_global_login_welcome"));
            }
        }
        PCUser.getInstance().setAuthLoginData(authLoginResult);
        PCUser.getInstance().loginSuccessCB();
        new GlobalWelcomeDialog(context).setAccount(tips, authLoginResult.getAccounttype()).show();
    }
}
