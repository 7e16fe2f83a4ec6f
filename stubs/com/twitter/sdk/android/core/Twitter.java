/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Twitter Kit's set-up: initialize once with the app's config before signing in.
 */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance == null) {
                instance = new Twitter(config);
                instance.getLogger().log(android.util.Log.DEBUG, "Twitter", "initialized");
            }
        }
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public Logger getLogger() {
        return config.logger;
    }
}
