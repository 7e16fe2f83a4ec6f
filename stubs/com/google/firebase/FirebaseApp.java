/*
 * Stand-in for Firebase (com.google.firebase:firebase-common), whose servers can not be reached
 * here. Written from the project's callers.
 */
package com.google.firebase;

import android.content.Context;

/**
 * The default app, made once by initializeApp and kept for the process.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Never null here, unlike the library, which needs FirebaseOptions in the resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }
}
