/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a Twitter call: success with its result, or failure.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
