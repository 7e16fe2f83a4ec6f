/*
 * Runs a share action only once the Facebook app answers a query for its platform protocol
 * versions. share queries the app's PlatformProvider; if no versions come back and the app has a
 * launch intent, it starts the app and a main-looper FetchHandler re-queries every 20 ms. On the
 * first non-empty result the handler moves this activity's task back to the front and runs the
 * action once. If versions are already present, or the app cannot be launched, the action runs at
 * once on the calling thread.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class FbShareFix {
    private static final String FB_PACKAGE_NAME = "com.facebook.katana";
    private static final String TAG = "FbShareFix";
    /**
     * isFbAppLaunched becomes true only when a launch intent exists and startActivity did not
     * throw.
     */
    public static void share(Activity activity, Runnable fbShareAction) {
        boolean isFbAppLaunched = false;
        TreeSet<Integer> set = fetchAllAvailableProtocolVersionsForAppInfo(activity);

        // Only an empty version set triggers the launch; a non-empty set means the provider
        // already answers and the action can run now.
        if (set.isEmpty()) {
            PackageManager pm = activity.getPackageManager();
            Intent fbIntent = pm.getLaunchIntentForPackage(FB_PACKAGE_NAME);
            if (fbIntent != null) {
                isFbAppLaunched = true;
                try {
                    activity.startActivity(fbIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed launch falls through to running the action immediately instead of
                    // waiting on an app that never started.
                    isFbAppLaunched = false;
                    Log.e(TAG, " start activity failed intent = " + fbIntent, e);
                }
            }
        }

        if (!isFbAppLaunched) {
            fbShareAction.run();
            return;
        }

        // Poll until the Facebook app exposes its protocol versions, then run the share
        FetchHandler handler = new FetchHandler(activity, fbShareAction);
        // start 0 and count 40 give end 39; ticks run with what from 0 through 38, so at most 39
        // queries 20 ms apart, about 780 ms, after which polling stops and, if no versions
        // appeared, the action never runs.
        handler.intervalRange(0, 40, 0, 20, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the sorted, de-duplicated version numbers; empty means the provider did not resolve,
     * the query threw one of the caught exceptions, or it returned no rows.
     */
    private static TreeSet<Integer> fetchAllAvailableProtocolVersionsForAppInfo(Context context) {
        TreeSet<Integer> allAvailableVersions = new TreeSet<>();
        // The application context keeps the resolver independent of the activity passed in.
        context = context.getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = null;
        try {
            String[] projection = new String[]{"version"};
            Uri uri = Uri.parse("content://com.facebook.katana.provider.PlatformProvider/versions");
            PackageManager pm = FacebookSdk.getApplicationContext().getPackageManager();

            ProviderInfo providerInfo = null;

            try {
                providerInfo = pm.resolveContentProvider("com.facebook.katana.provider.PlatformProvider", 0 /* flags */);
            } catch (RuntimeException e) {
                Log.e(TAG, "Failed to query content resolver.", e);
            }
            // Resolving the provider first skips querying an authority that is absent; this early
            // return still passes through finally with c null.
            if (providerInfo == null) {
                return allAvailableVersions;
            }

            try {
                // Only these three exception types are caught; each leaves c null, which yields an
                // empty set.
                c = contentResolver.query(uri, projection, null, null, null);
            } catch (NullPointerException e) {
                c = null;
                Log.e(TAG, "Failed to query content resolver.");
            } catch (SecurityException e) {
                c = null;
                Log.e(TAG, "Failed to query content resolver.");
            } catch (IllegalArgumentException e) {
                c = null;
                Log.e(TAG, "Failed to query content resolver.");
            }
            if (c != null) {
                while (c.moveToNext()) {
                    int version = c.getInt(c.getColumnIndex("version"));
                    allAvailableVersions.add(version);
                }
            }
        } finally {
            // The cursor is closed on every path out of the try, including the early return.
            if (c != null) {
                c.close();
            }
        }
        return allAvailableVersions;
    }

    /**
     * Handler that re-posts a copy of its own message: msg.what counts ticks, msg.obj carries the
     * polling Runnable, and shareCompleted stops the loop once the action has run.
     */
    private static class FetchHandler extends Handler {
        private boolean shareCompleted = false;
        private int start = 0;
        private int end = 1;
        private long period = 20L;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        private final ActivityManager am;
        private int taskId;
        private Activity activity;
        private Runnable action;

        public FetchHandler(Activity activity, Runnable runnable) {
            // Bound to the main looper, so polling, moveTaskToFront and the share action run on
            // the UI thread whatever thread called share.
            super(Looper.getMainLooper());
            am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // The task id is captured now so this task can be brought forward after the Facebook
            // app has been opened over it.
            taskId = activity.getTaskId();
            this.activity = activity;
            this.action = runnable;
        }

        /**
         * end is the last tick index, start + count - 1; the check catches a positive start whose
         * sum wrapped negative, e.g. start Integer.MAX_VALUE with count 2. A negative period
         * becomes 0, and the first tick is an empty message whose what and obj handleMessage fills
         * in.
         */
        public void intervalRange(int start, int count, long initialDelay, long period, TimeUnit unit) {
            this.start = start;
            int end = start + count - 1;
            if (start > 0 && end < 0) {
                throw new IllegalArgumentException("Overflow! start + count is bigger than Int.MAX_VALUE");
            }
            this.end = end;
            this.period = Math.max(0L, period);
            this.unit = unit;
            sendEmptyMessageDelayed(0, initialDelay);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ticks end once the action has run or what reaches end; nothing else removes pending
            // messages.
            if (!shareCompleted && msg.what < end) {
                // The first message carries no Runnable, so the polling task is created once here
                // and what is reset to start; later copies carry it along.
                if (!(msg.obj instanceof Runnable)) {
                    msg.obj = new Runnable() {
                        @Override
                        public void run() {
                            TreeSet<Integer> set = fetchAllAvailableProtocolVersionsForAppInfo(activity);
                            if (!set.isEmpty()) {
                                shareCompleted = true;
                                am.moveTaskToFront(taskId, 0);
                                action.run();
                            }
                        }
                    };
                    msg.what = start;
                }

                Runnable run = (Runnable) msg.obj;
                run.run();
                msg.what = msg.what + 1;
                // Message.obtain(msg) copies what, obj and target because the looper recycles msg
                // after handleMessage returns; the copy is sent even after a successful tick, and
                // the next tick then stops on shareCompleted.
                sendMessageDelayed(Message.obtain(msg), unit.toMillis(period));
            }
        }
    }
}
