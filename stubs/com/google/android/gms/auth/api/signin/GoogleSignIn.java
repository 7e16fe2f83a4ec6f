/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Entry point of Google Sign-In. The sign-in screen's activity result is read by
 * getSignedInAccountFromIntent: extras "id" and "idToken" (and optionally "email") sign the account
 * in; a result without them (the user backed out) fails with SIGN_IN_CANCELLED. The signed-in
 * account is kept for the process.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedIn = account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data == null ? null : data.getStringExtra("id");
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idToken)) {
            source.setException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign in cancelled"));
        } else {
            GoogleSignInAccount account = new GoogleSignInAccount(id, idToken, data.getStringExtra("email"));
            setLastSignedInAccount(account);
            source.setResult(account);
        }
        return source.getTask();
    }
}
