/*
 * Stand-in for Facebook Login (com.facebook.android:facebook-login), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful Facebook login: the new access token.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
