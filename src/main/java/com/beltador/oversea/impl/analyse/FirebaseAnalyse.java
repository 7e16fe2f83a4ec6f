package com.beltador.oversea.impl.analyse;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics events.
 */
public class FirebaseAnalyse {

    private static volatile FirebaseAnalytics analytics;

    public static void intSDK(Application application) {
        analytics = FirebaseAnalytics.getInstance(application);
    }

    /**
     * Dropped, with a log line, while intSDK has not run (it runs only with a Google client id).
     */
    public static void trackEvent(String eventName, String eventValue) {
        // Read once into a local, so the null check and the call see the same instance.
        FirebaseAnalytics current = analytics;
        if (current == null) {
            PGLog.d("firebase analytics not initialized, event dropped: " + eventName);
            return;
        }
        // Parameters are built as for Facebook: the fields of a JSON object, or the text as
        // "value".
        current.logEvent(eventName, FacebookAnalyse.toBundle(AppsFlyerAnalyse.toMap(eventValue)));
    }
}
