/*
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
