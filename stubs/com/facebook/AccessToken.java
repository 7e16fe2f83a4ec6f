/*
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.facebook;

import java.util.Date;

/**
 * A Facebook user's access token, and the one the app currently holds.
 */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Held in memory only; the SDK also persists it.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }
}
