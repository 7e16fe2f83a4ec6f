/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.firebase.auth;

/**
 * A failed sign-in, with Firebase's error code (for example ERROR_WEB_CONTEXT_CANCELED).
 */
public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
