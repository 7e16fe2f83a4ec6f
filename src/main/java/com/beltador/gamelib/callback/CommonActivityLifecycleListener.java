package com.beltador.gamelib.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An ActivityLifecycleListener that does nothing on every callback, so subclasses override only
 * the events they care about.
 */
public class CommonActivityLifecycleListener implements ActivityLifecycleListener {

    /**
     * Empty on purpose; a subclass that overrides a callback need not call super.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Left empty, permission results are ignored unless a subclass overrides this.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * Focus changes arrive here too, and they are ignored unless overridden.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
