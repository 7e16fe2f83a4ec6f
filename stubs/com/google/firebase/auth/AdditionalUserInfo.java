/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.firebase.auth;

import java.util.Map;

/**
 * What the provider says of the user: screen name and profile (for Twitter, "id_str" is its user id).
 */
public class AdditionalUserInfo {
    private final String username;
    private final Map<String, Object> profile;

    AdditionalUserInfo(String username, Map<String, Object> profile) {
        this.username = username;
        this.profile = profile;
    }

    public String getUsername() {
        return username;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }
}
