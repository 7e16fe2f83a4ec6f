/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose servers
 * can not be reached here: no token can be had, and no message arrives from outside.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives messages and new tokens; with no server, nothing calls these here.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
