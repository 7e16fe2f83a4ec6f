/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose servers
 * can not be reached here: a message, as the messaging service reads it from its MESSAGING_EVENT
 * intent (see FirebaseMessagingService).
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String messageId, Map<String, String> data, Notification notification) {
        this.messageId = messageId;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        this.notification = notification;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String ticker;

        public Notification(String title, String body, String ticker) {
            this.title = title;
            this.body = body;
            this.ticker = ticker;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTicker() {
            return ticker;
        }
    }
}
