package com.beltador.oversea.googleplay;

import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.Results;

/**
 * Review flow for Play Core's own Task type, reached when requestReviewFlow returns
 * play.core.tasks.Task.
 */
public class AppReviewV110 extends PlayStoreReview {
    @Override
    public void reviewFlow(final String route, final String jsonStr) {
        // The Play Core methods are called through reflection so this class does not bind to a
        // particular Task return type.
        final ReviewManager manager = ReviewManagerFactory.create(PCSDK.getInstance().getApplication());
        final Task<ReviewInfo> request = PlayStoreReview.requestReviewFlow(manager);
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // Every branch sends exactly one callback to route, so the Unity side always gets
                // an answer.
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    if (reviewInfo == null) {
                        PCSDK.getInstance().sendCB2Unity(route, Results.defaultError("ReviewInfo = null"));
                        return;
                    }
                    // Needs a live foreground activity from PCSDK; the flow is launched on
                    // whatever activity it currently returns.
                    Task<Void> flow = PlayStoreReview.launchReviewFlow(manager, PCSDK.getInstance().getActivity(), reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                            PCSDK.getInstance().sendCB2Unity(route, Results.success());
                        }
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    Exception exception = task.getException();
                    // A ReviewException is sent by message alone; any other exception is passed
                    // whole to Results.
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
