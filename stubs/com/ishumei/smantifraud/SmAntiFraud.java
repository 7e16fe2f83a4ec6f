/*
 * Stand-in for the ShuMei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud), which is not served by Maven
 * Central. No ShuMei service is reached: create keeps the options and gives this install a local device id
 * (a "B" box-id shape, kept in the app's preferences); getDeviceId answers it, or "" before create.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class SmAntiFraud {

    private static final String PREFS = "smantifraud_standin";
    private static volatile String deviceId = "";

    private SmAntiFraud() {
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    /** Without an organization the SDK doesn't start and the id stays "". */
    public static synchronized boolean create(Context context, SmOption option) {
        if (context == null || option == null || TextUtils.isEmpty(option.organization)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "deviceId_" + option.organization + "_" + option.appId;
        String id = sp.getString(key, null);
        if (id == null) {
            id = "B" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        deviceId = id;
        return true;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
