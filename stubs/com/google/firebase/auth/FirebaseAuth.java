/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs users in. startActivityForSignInWithProvider opens the provider's sign-in page (an intent)
 * and its task completes when the page redirects back, which reaches {@link #onSignInPageResult}
 * (what Firebase's own redirect activity does): extras "uid", "accessToken", "secret" and
 * optionally "username" and "id_str" sign in; without a token the user backed out and the task fails
 * with ERROR_WEB_CONTEXT_CANCELED. One sign-in page at a time.
 */
public class FirebaseAuth {
    public static final String ACTION_SIGN_IN_PAGE = "com.google.firebase.auth.SIGN_IN_WITH_PROVIDER";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private TaskCompletionSource<AuthResult> pending;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        // Needs no FirebaseApp here; the library's getInstance throws when the default app isn't
        // initialized.
        return INSTANCE;
    }

    public synchronized Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (pending != null) {
            source.setException(new FirebaseAuthException("ERROR_WEB_CONTEXT_ALREADY_PRESENTED",
                    "Another sign-in operation is already in progress."));
            return source.getTask();
        }
        Intent intent = new Intent(ACTION_SIGN_IN_PAGE);
        intent.putExtra("providerId", provider.getProviderId());
        try {
            activity.startActivity(intent);
            pending = source;
        } catch (ActivityNotFoundException e) {
            source.setException(new FirebaseAuthException("ERROR_WEB_INTERNAL_ERROR", e.getMessage()));
        }
        return source.getTask();
    }

    /**
     * The sign-in page's redirect back to the app; completes the pending sign-in, if any.
     */
    public void onSignInPageResult(Intent data) {
        TaskCompletionSource<AuthResult> source;
        synchronized (this) {
            source = pending;
            pending = null;
        }
        if (source == null) {
            return;
        }
        String uid = data == null ? null : data.getStringExtra("uid");
        String accessToken = data == null ? null : data.getStringExtra("accessToken");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
            source.setException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED",
                    "The web operation was canceled by the user."));
            return;
        }
        Map<String, Object> profile = new HashMap<>();
        if (data.hasExtra("id_str")) {
            profile.put("id_str", data.getStringExtra("id_str"));
        }
        FirebaseUser user = new FirebaseUser(uid);
        synchronized (this) {
            currentUser = user;
        }
        source.setResult(new AuthResult(user, new OAuthCredential(accessToken, data.getStringExtra("secret")),
                new AdditionalUserInfo(data.getStringExtra("username"), profile)));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
