/*
 * Implements ActivityLifecycleListener by forwarding every callback one-to-one to an
 * ActivityLifecycleDelegate. It passes along the activity the host supplies instead of looking one
 * up. Unlike the adapter built on AbsLCListener, it also forwards the save-state, restore-state
 * and window-focus callbacks. That makes it cover all fourteen delegate callbacks.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.callback.ActivityLifecycleListener;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleImplV164 implements ActivityLifecycleListener {

    /**
     * Set once in the constructor; every override calls it directly with no null check, so a null
     * delegate fails on the first callback.
     */
    public final ActivityLifecycleDelegate delegate;

    public ActivityLifecycleImplV164(ActivityLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        delegate.onCreate(activity, bundle);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        delegate.onNewIntent(activity,intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        delegate.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        delegate.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        delegate.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        delegate.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        delegate.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        delegate.onStop(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        delegate.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        delegate.onConfigurationChanged(activity,newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(activity,requestCode, resultCode, data);
    }

    /**
     * Forwarded here but not by the AbsLCListener-based adapter, so a delegate relying on it sees
     * it only through this class.
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        delegate.onRestoreInstanceState(activity,savedInstanceState);
    }

    /**
     * Same as restore: only this adapter delivers the save-state callback to the delegate.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        delegate.onSaveInstanceState(activity,outState);
    }

    /**
     * Focus changes reach the delegate only through this adapter.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        delegate.onWindowFocusChanged(activity,hasFocus);
    }
}
