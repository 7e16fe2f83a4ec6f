/*
 * Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core): sign-in with Twitter, whose
 * servers can not be reached here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Holds the signed-in Twitter session for the process (in memory).
 */
public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    /**
     * Sessions are kept in memory only, unlike Twitter Kit, which persists them.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        private TwitterSession active;

        @Override
        public synchronized TwitterSession getActiveSession() {
            return active;
        }

        @Override
        public synchronized void setActiveSession(TwitterSession session) {
            active = session;
        }

        @Override
        public synchronized void clearActiveSession() {
            active = null;
        }
    };

    public static TwitterCore getInstance() {
        Twitter.getInstance();
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
