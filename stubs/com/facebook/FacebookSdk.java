/*
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core), whose servers can not be
 * reached here. Written from the project's callers.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call "
                    + "FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
