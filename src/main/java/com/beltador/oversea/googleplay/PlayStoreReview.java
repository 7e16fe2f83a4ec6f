/*
 * Chooses a review implementation at run time by reflecting on the return type of
 * ReviewManager.requestReviewFlow. It also gives subclasses reflective helpers to request and
 * launch the review flow.
 */
package com.beltador.oversea.googleplay;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.lang.reflect.Method;

public abstract class PlayStoreReview {
    public static void requestReview(String route, String jsonStr) {
        try {
            //具体分V2.0.0、V1.10.3两种
            Method method = ReviewManager.class.getMethod("requestReviewFlow");
            String canonicalName = method.getReturnType().getCanonicalName();
            // A gms Task selects AppReviewV200 and a play core Task selects AppReviewV110; any
            // other return type runs no flow and sends no callback.
            if ("com.google.android.gms.tasks.Task".equals(canonicalName)) {
                new AppReviewV200().reviewFlow(route, jsonStr);
                System.out.println("review:2.0.0");
            } else if ("com.google.android.play.core.tasks.Task".equals(canonicalName)) {
                new AppReviewV110().reviewFlow(route, jsonStr);
                System.out.println("review:1.10.3");
            }
        } catch (Exception e) {
            // Reflection errors, including a RuntimeException thrown synchronously by the helpers
            // below, are only printed; the caller gets no result.
            e.printStackTrace();
        }
    }

    /**
     * Task<ReviewInfo> request = manager.requestReviewFlow();
     */
    protected static <T> T requestReviewFlow(ReviewManager manager) {
        try {
            Method requestReviewFlow = ReviewManager.class.getMethod("requestReviewFlow");
            // The cast is unchecked: T is inferred at the call site, e.g. Task<ReviewInfo>, so a
            // mismatched type fails there with ClassCastException.
            return (T) requestReviewFlow.invoke(manager);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
     */
    protected static <T> T launchReviewFlow(ReviewManager manager, Activity activity, ReviewInfo reviewInfo) {
        try {
            Method launchReviewFlow = ReviewManager.class.getMethod("launchReviewFlow", Activity.class, ReviewInfo.class);
            return (T) launchReviewFlow.invoke(manager, activity, reviewInfo);
        } catch (Exception e) {
            // Failures are rethrown wrapped in RuntimeException, unlike requestReview, which
            // catches and prints them.
            throw new RuntimeException(e);
        }
    }

    public abstract void reviewFlow(String route, String jsonStr);

}
