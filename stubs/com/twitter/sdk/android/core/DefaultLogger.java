/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Writes to logcat the lines at or above the given priority (android.util.Log levels).
 */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public boolean isLoggable(int priority) {
        return priority >= logLevel;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (isLoggable(priority)) {
            Log.println(priority, tag, msg);
        }
    }
}
