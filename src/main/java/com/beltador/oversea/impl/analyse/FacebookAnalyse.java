package com.beltador.oversea.impl.analyse;

import android.app.Application;
import android.os.Bundle;

import com.beltador.eki_library.log.PGLog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/**
 * Facebook app events.
 */
public class FacebookAnalyse {

    public static void intSDK(Application application) {
        // sdkInitialize runs before activateApp, because the logger needs an initialised SDK.
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
    }

    /**
     * Dropped, with a log line, while intSDK has not run.
     */
    public static void trackEvent(String eventName, String eventValue) {
        if (!FacebookSdk.isInitialized()) {
            PGLog.d("facebook sdk not initialized, event dropped: " + eventName);
            return;
        }
        // Uses the SDK's own application context, so callers need not pass one.
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext())
                .logEvent(eventName, toBundle(AppsFlyerAnalyse.toMap(eventValue)));
    }

    static Bundle toBundle(Map<String, Object> values) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Integer and Long go in as long and other numbers as double; anything else, null
            // included, goes in as String.valueOf text, so null becomes "null".
            if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}
