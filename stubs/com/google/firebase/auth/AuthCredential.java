/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.google.firebase.auth;

/**
 * A provider's credential, as a sign-in result hands it out; the caller casts it to its provider's kind.
 */
public abstract class AuthCredential {
}
