package com.beltador.oversea.googleplay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.Results;

/**
 * Review flow for Play review 2.x, reached when requestReviewFlow returns the Google Play services
 * Task.
 */
public class AppReviewV200 extends PlayStoreReview {
    @Override
    public void reviewFlow(final String route, final String jsonStr) {
        // The manager is built on the application, but launching the flow below needs the current
        // activity.
        final ReviewManager manager = ReviewManagerFactory.create(PCSDK.getInstance().getApplication());
        final Task<ReviewInfo> request = PlayStoreReview.requestReviewFlow(manager);
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // Every branch sends exactly one callback to route.
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    // Guarded so that a null result still answers the route instead of failing
                    // inside launchReviewFlow.
                    if (reviewInfo == null) {
                        PCSDK.getInstance().sendCB2Unity(route, Results.defaultError("ReviewInfo = null"));
                        return;
                    }
                    // Play's review dialog is launched from an activity; the application context
                    // used for the manager cannot show it.
                    Task<Void> flow = PlayStoreReview.launchReviewFlow(manager, PCSDK.getInstance().getActivity(), reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The flow tells neither whether a review was written nor whether the
                            // dialog was shown, so its end is answered as success.
                            PCSDK.getInstance().sendCB2Unity(route, Results.success());
                        }
                    });
                } else {
                    Exception exception = task.getException();
                    // A ReviewException sends only its message; any other failure hands the
                    // exception itself to Results.defaultError.
                    if (exception instanceof ReviewException) {
                        PCSDK.getInstance().sendCB2Unity(route, Results.defaultError(exception.getMessage()));
                    } else {
                        PCSDK.getInstance().sendCB2Unity(route, Results.defaultError(exception));
                    }
                }
            }
        });
    }
}
