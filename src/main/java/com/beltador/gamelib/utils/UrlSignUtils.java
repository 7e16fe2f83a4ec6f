/*
 * Builds signing parameters for a request in a new map: timestamp in whole seconds, clientid from
 * the app id, and sig as the lowercased EncryptUtils.md5 of the app key followed by that timestamp
 * string, e.g. key k at 1700000000 s signs k1700000000.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.PCSDK;

import java.util.HashMap;
import java.util.Map;

public class UrlSignUtils {

    /***
     * md5 方式签名
     */
    public static Map<String, String> signMap() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        stringStringHashMap.put("timestamp", timeStr);
        stringStringHashMap.put("clientid", String.valueOf(PCSDK.getInstance().getAppId()));
        String signStr = PCSDK.getInstance().getAppKey() + timeStr;
        String sig = EncryptUtils.md5(signStr);
        stringStringHashMap.put("sig", sig.toLowerCase());
        return stringStringHashMap;
    }
}
