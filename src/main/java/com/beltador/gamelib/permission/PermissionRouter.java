/*
 * Handles a permission request that comes from Unity as JSON. It takes either a permissionArray
 * list or a single permission field, asks PermissionUtils to request them, and reports the outcome
 * back through sendCB2Unity. Unlike PermissionProcessor, it applies no support check and no
 * routing between storage and media permissions.
 */
package com.beltador.gamelib.permission;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;

public class PermissionRouter {
    public static void requestPermission(String cbFunc, String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String[] permissions;
        if (jsonObject.containsKey("permissionArray")) {
            permissions = jsonObject.getJSONArray("permissionArray").toArray(new String[0]);
            PGLog.d(JSON.toJSONString(permissions));
        } else {
            permissions = new String[]{ParseTypeUtils.getString(jsonObject, "permission")};
        }

        // An empty permissionArray is rejected with -4 and reported to cbFunc. Later outcomes go
        // to a fixed callback name instead of cbFunc.
        if (permissions.length < 1) {
            PCSDK.getInstance().sendCB2Unity(cbFunc, Results.defaultError(-4, "params error"));
            return;
        }
        // 监听调用
        PCSDK.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                // Removes itself on the first result of any request code, so each call listens for
                // a single result.
                PCSDK.getInstance().removeActivityLifeCycleListener(this);
                if (permissions.length > 0) {

                    JSONObject retObj = new JSONObject();
                    // ret is 0 when handlePermissionResult returns true and -1 otherwise; msg
                    // carries only the first permission name.
                    retObj.put("ret", Integer.valueOf(PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults) ? 0 : -1));
                    retObj.put("msg", permissions[0]);
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/permission/request", retObj.toJSONString());
                } else {
                    // An empty result array is reported as -2 "cancel".
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/permission/request", Results.defaultError(-2, "cancel"));
                }
            }
        });
        // 调用授权
        PermissionUtils.requestPermission(PCSDK.getInstance().getActivity(), permissions);
    }
}
