/*
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.facebook;

import android.content.Intent;

/**
 * Hands activity results to whatever registered for their request code.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What registers with a CallbackManager: called with the result of its request code. */
    interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** Registration, for the SDK's own parts that start activities. */
    void registerCallback(int requestCode, ResultHandler handler);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final java.util.Map<Integer, ResultHandler> handlers =
                        new java.util.HashMap<>();

                @Override
                public synchronized boolean onActivityResult(int requestCode, int resultCode,
                                                             Intent data) {
                    ResultHandler handler = handlers.get(requestCode);
                    return handler != null && handler.onActivityResult(resultCode, data);
                }

                @Override
                public synchronized void registerCallback(int requestCode, ResultHandler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
