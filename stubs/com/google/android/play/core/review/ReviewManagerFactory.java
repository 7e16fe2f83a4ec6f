/*
 * Stand-in for Play In-App Review 2.x (com.google.android.play:review), whose store can not be
 * reached here. Without the Play Store app the request fails as the library's does; with it, the
 * flow completes without telling whether a review was written, as the library does too.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ReviewManagerFactory {

    /** Error code of a device without the Play Store app. */
    static final int PLAY_STORE_NOT_FOUND = -1;
    private static final String PLAY_STORE = "com.android.vending";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
                if (hasPlayStore(appContext)) {
                    source.setResult(new ReviewInfo());
                } else {
                    source.setException(new ReviewException(PLAY_STORE_NOT_FOUND,
                            "Play Store app is not installed"));
                }
                return source.getTask();
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                // Never shows the review card, which the library may show; the task succeeds at
                // once.
                source.setResult(null);
                return source.getTask();
            }
        };
    }

    private static boolean hasPlayStore(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
