/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Where Twitter Kit writes its log lines.
 */
public interface Logger {
    boolean isLoggable(int priority);

    void log(int priority, String tag, String msg);
}
