/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.firebase.auth;

/**
 * A successful sign-in: the user, the provider's credential and what the provider says of the user.
 */
public class AuthResult {
    private final FirebaseUser user;
    private final OAuthCredential credential;
    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(FirebaseUser user, OAuthCredential credential, AdditionalUserInfo additionalUserInfo) {
        this.user = user;
        this.credential = credential;
        this.additionalUserInfo = additionalUserInfo;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AuthCredential getCredential() {
        return credential;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
