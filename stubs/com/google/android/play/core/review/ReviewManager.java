/*
 * Stand-in for Play In-App Review 2.x (com.google.android.play:review), whose store can not be
 * reached here. Without the Play Store app the request fails as the library's does; with it, the
 * flow completes without telling whether a review was written, as the library does too.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
