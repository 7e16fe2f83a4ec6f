package com.beltador.oversea.impl.analyse;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.beltador.eki_library.log.PGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer tracking. The deep link data of the last app open is kept as a JSON string for the
 * track/appsflyer/deeplink route, which reads it by reflection.
 */
public class AppsFlyerAnalyse {

    /**
     * volatile because the attribution callback writes it on an SDK thread while the route reads
     * it on another. It starts as "" so readers never get null.
     */
    private static volatile String deeplinkData = "";

    public static void initSDK(Application application, String appKey) {
        AppsFlyerLib.getInstance().init(appKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                PGLog.d("appsflyer conversion: " + conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                PGLog.d("appsflyer conversion failed: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // Each app open replaces the stored data; null data clears it to "" instead of
                // keeping the previous open's data.
                deeplinkData = attributionData == null ? "" : JSON.toJSONString(attributionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                PGLog.d("appsflyer attribution failed: " + errorMessage);
            }
        }, application);
        // start comes after init, which sets the key and the listener that start uses.
        AppsFlyerLib.getInstance().start(application);
    }

    public static void trackEvent(Context context, String eventName, String eventValue) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, toMap(eventValue));
    }

    /**
     * Empty ("") until an app open brought deep link data.
     */
    public static String getDeeplinkData() {
        return deeplinkData;
    }

    /**
     * An event value is a JSON object of parameters; any other text is sent as the one parameter
     * "value".
     */
    static Map<String, Object> toMap(String eventValue) {
        Map<String, Object> values = new HashMap<>();
        // An empty or null value gives an empty map, so the event is logged with no parameters.
        if (TextUtils.isEmpty(eventValue)) {
            return values;
        }
        try {
            // For '{"level":3}' the parameters are level=3, and for "abc" they are value=abc.
            JSONObject json = JSON.parseObject(eventValue);
            // A null parse result falls through to the plain value too.
            if (json != null) {
                values.putAll(json);
                return values;
            }
        } catch (Exception e) {
            // not JSON: sent as a plain value below
        }
        values.put("value", eventValue);
        return values;
    }
}
