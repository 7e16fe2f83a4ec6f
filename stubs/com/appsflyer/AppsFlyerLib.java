/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), whose servers can not be reached
 * here. Written from the project's callers: events go to the log, the install id is made and kept
 * on the device, and deep links are read from the intents that open the app.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean started;
    private Uri lastDeepLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /**
     * Starts tracking: the install conversion needs the servers, so it is reported as failed;
     * deep links are taken from every activity that resumes with a new data uri.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        if (devKey == null || devKey.isEmpty()) {
            Log.w(TAG, "start called before init with a dev key");
            return;
        }
        started = true;
        Log.d(TAG, "started");
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("servers unreachable");
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new DeepLinkWatcher());
        }
        if (context instanceof Activity) {
            readDeepLink(((Activity) context).getIntent());
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues);
    }

    /**
     * The token is only stored on the device here; the SDK passes it to its servers.
     */
    public void updateServerUninstallToken(Context context, String token) {
        prefs(context).edit().putString("uninstallToken", token).apply();
    }

    /** Made once per install: first-use time in ms, a dash and a random number. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void readDeepLink(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.equals(lastDeepLink) || conversionListener == null) {
            return;
        }
        lastDeepLink = uri;
        Map<String, String> data = new HashMap<>();
        data.put("link", uri.toString());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        }
        conversionListener.onAppOpenAttribution(data);
    }

    private class DeepLinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            readDeepLink(activity.getIntent());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
