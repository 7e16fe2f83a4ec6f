/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a user in with Twitter: the authorize screen is the Twitter app, reached by an intent, and
 * its activity result for request code {@link #REQUEST_CODE} (relayed to onActivityResult) is the
 * answer: RESULT_OK with extras "tk" (token), "ts" (secret), "user_id" (long) and "screen_name"
 * signs in; anything else fails with "Authorize failed.".
 */
public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private static final String TWITTER_APP = "com.twitter.android";

    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        Twitter.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        if (activity.isFinishing()) {
            callback.failure(new TwitterException("Cannot authorize, activity is finishing."));
            return;
        }
        if (pending != null) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        // Without the Twitter app this stub fails the sign-in, while Twitter Kit falls back to
        // signing in through a web view.
        Intent intent = new Intent("com.twitter.android.SingleSignOnActivity");
        intent.setPackage(TWITTER_APP);
        try {
            pending = callback;
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pending = null;
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String token = data == null ? null : data.getStringExtra("tk");
        String secret = data == null ? null : data.getStringExtra("ts");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            callback.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret),
                data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
