/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Holds the signed-in session.
 */
public interface SessionManager<T> {
    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
