/*
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

/**
 * App events go to the log only, as the servers can not be reached.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }
}
