/*
 * An interface with a no-op default for each activity callback, each taking the activity
 * explicitly. Implementers override only the callbacks they need. The adapter classes in this
 * package receive host lifecycle callbacks and forward them to one of these delegates.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface ActivityLifecycleDelegate {

    default void onCreate(Activity activity, Bundle savedInstanceState) {}

    default void onNewIntent(Activity activity, Intent intent) {}

    default void onDestroy(Activity activity) {}

    default void onPause(Activity activity) {}

    default void onResume(Activity activity) {}

    default void onStart(Activity activity) {}

    default void onRestart(Activity activity) {}

    default void onStop(Activity activity) {}

    /**
     * Callers pass the permission and result arrays as non-null.
     */
    default void onRequestPermissionsResult(Activity activity, int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {}

    default void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    default void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {}

    default void onSaveInstanceState(Activity activity, Bundle outState) {}

    default void onWindowFocusChanged(Activity activity, boolean hasFocus) {}

}
