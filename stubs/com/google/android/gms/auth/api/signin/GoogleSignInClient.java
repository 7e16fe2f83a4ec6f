/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Gives the intent of the sign-in screen and signs the account out.
 */
public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The sign-in screen, to start for a result; GoogleSignIn.getSignedInAccountFromIntent reads
     * that result.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage("com.google.android.gms");
        intent.putExtra("serverClientId", options.getServerClientId());
        intent.putExtra("requestEmail", options.isEmailRequested());
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
