/*
 * Stand-in for Facebook Login (com.facebook.android:facebook-login), whose servers can not be
 * reached here. Written from the project's callers: the login screen is the Facebook app, reached
 * by an intent, and its activity result (relayed to the CallbackManager) is the login result.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Date;

/**
 * Logs a user in and out. The login screen's answer is an activity result for request code
 * {@link #REQUEST_CODE}: RESULT_OK with extras "access_token", "user_id" and optionally
 * "expires_in" (seconds) logs in; RESULT_OK without a token is an error; anything else is a cancel.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY");
        intent.setPackage(FACEBOOK_APP);
        intent.putExtra("scope", permissions == null ? "" : TextUtils.join(",", permissions));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("Log in attempt failed: FacebookActivity could not be started"));
            }
        }
    }

    public void logOut() {
        // Clears only the token; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private static boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            callback.onError(new FacebookException("Login result has no access token"));
            return true;
        }
        long expiresIn = data.getLongExtra("expires_in", 0);
        AccessToken accessToken = new AccessToken(token, userId,
                expiresIn > 0 ? new Date(System.currentTimeMillis() + expiresIn * 1000) : null);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
