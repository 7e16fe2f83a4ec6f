/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.firebase.auth;

/**
 * The provider's OAuth access token and (OAuth 1.0a providers such as Twitter) its secret.
 */
public class OAuthCredential extends AuthCredential {
    private final String accessToken;
    private final String secret;

    OAuthCredential(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecret() {
        return secret;
    }
}
