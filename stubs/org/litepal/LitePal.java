// Stand-in for LitePal's entry class org.litepal.LitePal (the LitePal ORM library, not served by
// Maven Central): initialize keeps the application context, which is all the app calls. The
// project has no LitePal models, so no database is opened.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context sContext;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }
}
