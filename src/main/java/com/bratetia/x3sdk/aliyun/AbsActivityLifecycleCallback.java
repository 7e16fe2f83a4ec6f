package com.bratetia.x3sdk.aliyun;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application.ActivityLifecycleCallbacks with empty bodies, so a subclass overrides only the
 * callbacks it needs. The onActivityPost* ones are called from API 29 on.
 */
public abstract class AbsActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * A default method of the interface from API 29; the system never calls the onActivityPost*
     * callbacks on older devices.
     */
    @Override
    public void onActivityPostStarted(Activity activity) {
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
    public void onActivityPostStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * ActivityLifecycleDelegate overrides this one to stop the audio.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
