/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account: its id, the id token issued for the app's server, its email.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
