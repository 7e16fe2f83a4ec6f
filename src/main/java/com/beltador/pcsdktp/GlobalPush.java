package com.beltador.pcsdktp;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push plugin (id 3) on Firebase Cloud Messaging, whose messages DzFirebaseMessagingService shows.
 * Registering fetches the messaging token, kept in the same preference USDKPlatform fills; it is
 * the device id bound to the account after login. Tags are FCM topics; the result of a tag change
 * is answered on cloudpush/tags once every topic has answered.
 */
public class GlobalPush implements IPush {

    /**
     * Preference key that getDeviceId reads; the value is empty until the first token arrives.
     */
    private static final String TOKEN = "Firebase Token";
    private static final String TAGS_ROUTE = "papersdk://api/cloudpush/tags";

    @Override
    public void onApplicationCreated(Application application) {
        // Firebase is set up when the push registers, at game/init.
    }

    @Override
    public void onRegisterPush() {
        try {
            // Must come before FirebaseMessaging.getInstance, which throws IllegalStateException
            // while no default FirebaseApp exists.
            FirebaseApp.initializeApp(PCSDK.getInstance().getApplication());
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        // Stored when the task completes; a getDeviceId call made earlier gets the
                        // previous token or an empty string.
                        PCPrefer.setString(TOKEN, task.getResult());
                    } else {
                        PGLog.w(task.getException());
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only logged; getDeviceId keeps returning whatever was stored before.
            PGLog.w(e);
        }
    }

    @Override
    public String getDeviceId() {
        return PCPrefer.getString(TOKEN, "");
    }

    @Override
    public void addTag(String[] tags) {
        changeTopics(tags, true);
    }

    @Override
    public void removeTag(String[] tags) {
        changeTopics(tags, false);
    }

    private void changeTopics(final String[] tags, boolean subscribe) {
        FirebaseMessaging messaging;
        try {
            // Throws while Firebase has not been set up, i.e. before onRegisterPush; the game gets
            // a -1 error on the tags route.
            messaging = FirebaseMessaging.getInstance();
        } catch (IllegalStateException e) {
            PCSDK.getInstance().sendCB2Unity(TAGS_ROUTE, new BaseResult(-1, e.getMessage()));
            return;
        }
        // Topics still outstanding; success goes out when this reaches zero. Example: 3 tags send
        // success after the third completes. An empty array sends no answer at all.
        final int[] left = {tags.length};
        final boolean[] failed = {false};
        for (String tag : tags) {
            // Tags are trimmed, so " vip " and "vip" are the same topic.
            Task<Void> task = subscribe ? messaging.subscribeToTopic(tag.trim()) : messaging.unsubscribeFromTopic(tag.trim());
            // Listeners added without an executor run on the main thread, one at a time, so left
            // and failed are only changed there.
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // The first failure is answered; the rest of this call's topics are not.
                    if (failed[0]) {
                        return;
                    }
                    if (!task.isSuccessful()) {
                        failed[0] = true;
                        PCSDK.getInstance().sendCB2Unity(TAGS_ROUTE, Results.defaultError(task.getException()));
                    } else if (--left[0] == 0) {
                        PCSDK.getInstance().sendCB2Unity(TAGS_ROUTE, Results.success());
                    }
                }
            });
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every IPush method is reported as supported.
        return true;
    }
}
