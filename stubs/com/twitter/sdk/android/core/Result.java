/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * A successful Twitter call's value.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
