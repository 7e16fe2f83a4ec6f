/*
 * Builds request parameter maps for account flows: email or phone registration, guest third-party
 * login, third-party age info, guest binding, authentication, account binding and real-name info.
 * Maps are filled from arguments, the PCUser singleton's id and token, the SDK channel and the
 * device Android id. getAuthParams and getBindParams also store the entity's account type in a
 * static field that getAccountType returns. That value therefore reflects the latest such call
 * that set it.
 */
package com.beltador.gamelib.model.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserHelper {

    /**
     * Holds -1 until getAuthParams or getBindParams stores a type. Only those two methods change
     * it.
     */
    private static int sAccountType = -1;

    public static Map<String, String> getRegisterEmailParams(String email, String password, String code, String realName, String idCard) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", email);
        map.put("password", password);
        map.put("code", code);
        // Real name and id card are sent only as a pair. If either is empty, both keys are left
        // out.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            map.put("realname", realName);
            map.put("realid", idCard);
        }
        map.put("device", DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication()));
        return map;
    }

    public static Map<String, String> getRegisterPhoneParams(String phone, String password, String code, String realName, String idCard) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            map.put("realname", realName);
            map.put("realid", idCard);
        }
        map.put("device", DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication()));
        return map;
    }

    /**
     * extra is sent as raw text and also parsed with fastjson, so it must be a JSON object text.
     * openid comes from userId, and accounttype from accountType when those keys exist.
     */
    public static Map<String, String> getGuestTpParams(String extra) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", PCUser.getInstance().getNid());
        map.put("gtoken", PCUser.getInstance().getToken());
        map.put("platform", PCSDK.getInstance().getChannel());
        map.put("extra", extra);
        JSONObject object = JSON.parseObject(extra);
        if (object.containsKey("userId")) {
            map.put("openid", object.getString("userId"));
        }
        if (object.containsKey("accountType")) {
            map.put("accounttype", object.getString("accountType"));
            // Compares the string form of accountType. For example, {"accountType":7,"token":"t"}
            // gives "7" and adds token=t, while "07" would not match and token would be left out.
            if (object.getString("accountType").equals(String.valueOf(7))) {
                if (object.containsKey("token")) {
                    map.put("token", object.getString("token"));
                }
            }
        }
        return map;
    }

    /**
     * The given openId is sent under the nid key, not openid.
     */
    public static Map<String, String> getTPAddInfoParams(int age, String openId, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nid", openId);
        map.put("token", token);
        map.put("age", String.valueOf(age));
        map.put("platform", PCSDK.getInstance().getChannel());
        return map;
    }

    public static Map<String, String> getGuestBindParams(String gid, String gToken, String account, String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid);
        map.put("token", gToken);
        // The account is routed by StringUtils.isEmail. Anything it does not accept as an email,
        // including an empty string, goes under phone.
        if (StringUtils.isEmail(account)) {
            map.put("email", account);
        } else {
            map.put("phone", account);
        }
        map.put("code", code);
        return map;
    }

    /**
     * openid and token are only sent when non-empty. Account types 0 and 99 are neither sent nor
     * stored. For example, type 3 adds accounttype=3 and makes getAccountType return 3, while type
     * 99 leaves the previous stored value in place.
     */
    public static Map<String, String> getAuthParams(LoginEntity entity) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("extra", entity.getExtra());
        map.put("platform", PCSDK.getInstance().getChannel());
        if (!TextUtils.isEmpty(entity.getUserId())) {
            map.put("openid", entity.getUserId());
        }
        if (!TextUtils.isEmpty(entity.getToken())) {
            map.put("token", entity.getToken());
        }
        if (entity.getAccountType() != 0 && entity.getAccountType() != 99) {
            sAccountType = entity.getAccountType();
            map.put("accounttype", String.valueOf(entity.getAccountType()));
        }
        return map;
    }

    /**
     * The guest id and token go under nid and ntoken, and no token is taken from the entity. Only
     * type 0 is excluded here, so unlike getAuthParams a type of 99 is both sent and stored.
     */
    public static Map<String, String> getBindParams(LoginEntity entity, String gid, String gToken) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nid", gid);
        map.put("ntoken", gToken);
        map.put("extra", entity.getExtra());
        map.put("platform", PCSDK.getInstance().getChannel());
        if (!TextUtils.isEmpty(entity.getUserId())) {
            map.put("openid", entity.getUserId());
        }
        if (entity.getAccountType() != 0) {
            sAccountType = entity.getAccountType();
            map.put("accounttype", String.valueOf(entity.getAccountType()));
        }
        return map;
    }

    /**
     * Uses the current PCUser's nid and token, so the user should be logged in before this is
     * called.
     */
    public static Map<String, String> getAddRealInfoParams(String realName, String idCard) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nid", PCUser.getInstance().getNid());
        map.put("token", PCUser.getInstance().getToken());
        map.put("realname", realName);
        map.put("realid", idCard);
        return map;
    }

    public static int getAccountType() {
        return sAccountType;
    }
}
