/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose servers
 * can not be reached here: the registration token is made on the device for this install and kept
 * in the app's preferences; topic subscriptions are kept there too; messages arrive only as the
 * MESSAGING_EVENT intent to the app's messaging service (see FirebaseMessagingService).
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String PREFERENCES = "com.google.firebase.messaging.standin";
    private static final String TOKEN = "token";
    private static final String TOPICS = "topics";
    /** Topic names FCM accepts. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** Needs the default FirebaseApp, as the library does. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging(app.getApplicationContext());
        }
        return instance;
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Whether this install is subscribed to the topic. */
    static boolean subscribed(Context context, String topic) {
        return preferences(context).getStringSet(TOPICS, new HashSet<String>()).contains(topic);
    }

    /** The token of this install: made once, then the same until the app's data is cleared. */
    public synchronized Task<String> getToken() {
        SharedPreferences preferences = preferences(context);
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder text = new StringBuilder();
            for (byte b : bytes) {
                text.append(String.format("%02x", b));
            }
            token = text.toString();
            // The library would call onNewToken for a new token; nothing does here.
            preferences.edit().putString(TOKEN, token).apply();
        }
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    private synchronized Task<Void> changeTopic(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Unlike the library, a "/topics/" prefix is not stripped, so such a name fails here.
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
            return source.getTask();
        }
        SharedPreferences preferences = preferences(context);
        Set<String> topics = new HashSet<>(preferences.getStringSet(TOPICS, new HashSet<String>()));
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        preferences.edit().putStringSet(TOPICS, topics).apply();
        source.setResult(null);
        return source.getTask();
    }
}
