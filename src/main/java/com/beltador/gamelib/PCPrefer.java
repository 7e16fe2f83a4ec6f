/*
 * Static helpers over one private SharedPreferences file, named after the package, with the
 * application resolved through PCSDK. The public string fields are the key names used with the
 * typed getters and setters. Every setter commits through apply. The client config is stored as a
 * JSON string and converted to and from ConfigResult with fastjson.
 */
package com.beltador.gamelib;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.model.bean.ConfigResult;

public class PCPrefer {
    public static String PUSH_MASTER_SWITCH = "push_master_switch";
    public static String PUSH_NIGHT_SWITCH = "push_night_switch";
    public static String PUSH_NIGHT_TIME = "push_night_time";
    public static String PUSH_MORNING_TIME = "push_morning_time";
    public static String NN_USER_TOKEN = "nn_user_token";
    public static String LOCAL_ACCOUNT_INFO = "local_account_info";
    public static String TLOG_DEVICEID = "tlog_deviceid";
    public static String APP_FIRST_INSTALL = "first_install";
    public static String GUEST_ACCOUNT = "nn_user_guest_account";
    public static String GUEST_PWD = "nn_user_guest_pwd";
    public static String GUEST_BIND_INFO = "guest_bind_info";
    public static String TLOG_OAID = "tlog_oaid";
    public static String CLIENT_CONFIG = "client_config";

    /**
     * The file is looked up on every call, so PCSDK must already resolve an application. If
     * getApplication returns null, this line throws NullPointerException. For package "com.x.game"
     * the file is "com.x.game_prefer".
     */
    private static SharedPreferences getPrefer() {
        Context applicationContext = PCSDK.getInstance().getApplication();
        String name = applicationContext.getPackageName() + "_prefer";
        return applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefer().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPrefer().getInt(key, defValue);
    }

    /**
     * The primitive long is boxed here, so callers get a non-null Long that unboxes without error.
     */
    public static Long getLong(String key, long defValue) {
        return getPrefer().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPrefer().getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following getter already sees the new value.
     */
    public static void setBoolean(String key, boolean value) {
        getPrefer().edit().putBoolean(key, value).apply();
    }

    public static void setInt(String key, int value) {
        getPrefer().edit().putInt(key, value).apply();
    }

    public static void setLong(String key, long value) {
        getPrefer().edit().putLong(key, value).apply();
    }

    public static void setString(String key, String value) {
        getPrefer().edit().putString(key, value).apply();
    }

    /**
     * Gives null in two cases: the key was never saved or was removed, or the stored JSON fails to
     * parse. The raw string is logged either way.
     */
    public static ConfigResult getClientConfig() {
        SharedPreferences perfer = getPrefer();
        String json = perfer.getString(CLIENT_CONFIG, null);
        PGLog.d(CLIENT_CONFIG + "=" + json);
        if (json == null) {
            return null;
        }

        try {
            return JSON.parseObject(json, ConfigResult.class);
        } catch (Exception e) {
            PGLog.w(e);
            return null;
        }
    }

    /**
     * Passing null removes the key rather than storing "null", so a later getClientConfig returns
     * null.
     */
    public static void saveClientConfig(ConfigResult result) {
        SharedPreferences perfer = getPrefer();
        SharedPreferences.Editor edit = perfer.edit();
        if (result == null) {
            edit.remove(CLIENT_CONFIG);
        } else {
            edit.putString(CLIENT_CONFIG, JSON.toJSONString(result));
        }
        edit.apply();
    }
}
