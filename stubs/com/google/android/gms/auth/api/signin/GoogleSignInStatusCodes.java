/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
