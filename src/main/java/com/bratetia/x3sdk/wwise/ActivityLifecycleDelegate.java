package com.bratetia.x3sdk.wwise;

import android.app.Activity;
import android.util.Log;

import com.bratetia.x3sdk.aliyun.AbsActivityLifecycleCallback;

/**
 * Registered by Entry.StartAudioService on the Unity activity (API 29+). Playback goes on while
 * the game is in the background; when the activity itself is destroyed (not for a configuration
 * change) the audio notification, its service and the update timer go away with it.
 */
public class ActivityLifecycleDelegate extends AbsActivityLifecycleCallback {

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A rotation or other configuration change recreates the activity, and the audio keeps
        // playing through it.
        if (activity.isChangingConfigurations()) {
            return;
        }
        Log.d("[Notification]", "onActivityDestroyed: " + activity.getClass().getName() + ", stopping audio service");
        // Unregistered first, so the destroyed activity no longer holds this callback.
        activity.unregisterActivityLifecycleCallbacks(this);
        // The timer stops before the service does, so no update reaches a notification that is
        // going away.
        TimerMgr.GetInstance().CloseTimer();
        Entry.StopAudioService();
    }
}
