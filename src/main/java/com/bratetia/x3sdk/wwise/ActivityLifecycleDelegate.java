package com.bratetia.x3sdk.wwise;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Registered by Entry.StartAudioService on the Unity activity (API 29+). Playback goes on while
 * the game is in the background; when the activity itself is destroyed (not for a configuration
 * change) the audio notification, its service and the update timer go away with it.
 */
public class ActivityLifecycleDelegate implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.isChangingConfigurations()) {
            return;
        }
        Log.d("[Notification]", "onActivityDestroyed: " + activity.getClass().getName() + ", stopping audio service");
        activity.unregisterActivityLifecycleCallbacks(this);
        TimerMgr.GetInstance().CloseTimer();
        Entry.StopAudioService();
    }
}
