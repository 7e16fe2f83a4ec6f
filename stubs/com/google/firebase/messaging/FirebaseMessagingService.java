/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose servers
 * can not be reached here: a message arrives as the intent action com.google.firebase.MESSAGING_EVENT
 * started on the app's messaging service, with the extras "message_id", "from" (a topic is
 * "/topics/<name>"), "notification.title", "notification.body", "notification.ticker"; every other
 * string extra is the message's data. A message to a topic this install is not subscribed to is
 * dropped, as the servers would not send it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives messages and new tokens.
 */
public class FirebaseMessagingService extends Service {

    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String NOTIFICATION = "notification.";
    private static final String TOPIC = "/topics/";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            String from = extras.getString("from");
            if (from == null || !from.startsWith(TOPIC)
                    || FirebaseMessaging.subscribed(this, from.substring(TOPIC.length()))) {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String && !key.equals("message_id") && !key.equals("from")
                            && !key.startsWith(NOTIFICATION)) {
                        data.put(key, (String) value);
                    }
                }
                RemoteMessage.Notification notification = null;
                if (extras.containsKey(NOTIFICATION + "title") || extras.containsKey(NOTIFICATION + "body")) {
                    notification = new RemoteMessage.Notification(extras.getString(NOTIFICATION + "title"),
                            extras.getString(NOTIFICATION + "body"), extras.getString(NOTIFICATION + "ticker"));
                }
                // Runs on the main thread here; the library calls onMessageReceived on a
                // background thread.
                onMessageReceived(new RemoteMessage(extras.getString("message_id"), data, notification));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
