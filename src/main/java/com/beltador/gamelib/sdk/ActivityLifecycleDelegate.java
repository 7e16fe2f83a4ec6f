/*
 * Fans each activity lifecycle callback out to every listener in the collection that PCSDK holds,
 * visiting them in that collection's iteration order. Each overriding method captures its
 * arguments in a lambda and hands it to forEach, which applies it to every listener. The class
 * keeps no state of its own, so separate instances behave the same and can coexist.
 */
package com.beltador.gamelib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.ActivityLifecycleListener;

import io.reactivex.functions.Consumer;

import java.util.Collection;

class ActivityLifecycleDelegate implements ActivityLifecycleListener {

    /**
     * The collection is fetched again on each dispatch, so a listener added to or removed from
     * PCSDK is seen by the next callback.
     */
    private static Collection<ActivityLifecycleListener> getActivityLifeCycleListener() {
        return PCSDK.getInstance().getActivityLifeCycleListener();
    }

    /**
     * Consumer.accept declares Exception, so any exception a listener throws, checked or not, is
     * wrapped in a RuntimeException and rethrown; listeners after the failing one do not get that
     * event.
     */
    private static void forEach(Consumer<ActivityLifecycleListener> consumer) {
        for (ActivityLifecycleListener listener : getActivityLifeCycleListener()) {
            try {
                consumer.accept(listener);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        forEach(it -> it.onActivityResult(activity, requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        forEach(it -> it.onConfigurationChanged(activity, newConfig));
    }

    @Override
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        forEach(it -> it.onCreate(activity, savedInstanceState));
    }

    @Override
    public void onDestroy(final Activity activity) {
        forEach(it -> it.onDestroy(activity));
    }

    @Override
    public void onNewIntent(final Activity activity, final Intent intent) {
        forEach(it -> it.onNewIntent(activity, intent));
    }

    @Override
    public void onPause(final Activity activity) {
        forEach(it -> it.onPause(activity));
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        // Every listener receives the same permissions and grantResults array objects, so a change
        // one listener makes to them is visible to the listeners after it.
        forEach(it -> it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    @Override
    public void onRestart(final Activity activity) {
        forEach(it -> it.onRestart(activity));
    }

    @Override
    public void onRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
        forEach(it -> it.onRestoreInstanceState(activity, savedInstanceState));
    }

    @Override
    public void onResume(final Activity activity) {
        forEach(it -> it.onResume(activity));
    }

    @Override
    public void onSaveInstanceState(final Activity activity, final Bundle outState) {
        forEach(it -> it.onSaveInstanceState(activity, outState));
    }

    @Override
    public void onStart(final Activity activity) {
        forEach(it -> it.onStart(activity));
    }

    @Override
    public void onStop(final Activity activity) {
        forEach(it -> it.onStop(activity));
    }

    @Override
    public void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        forEach(it -> it.onWindowFocusChanged(activity, hasFocus));
    }
}
