/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose servers
 * can not be reached here: no token can be had, and no message arrives from outside.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.IOException;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    /** Needs the default FirebaseApp, as the library does. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * A token is issued by the messaging servers; as they can not be reached, the task fails with
     * the library's SERVICE_NOT_AVAILABLE.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        return source.getTask();
    }
}
