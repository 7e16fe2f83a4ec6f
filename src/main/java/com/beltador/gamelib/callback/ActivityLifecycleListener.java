package com.beltador.gamelib.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks the SDK fans out to its listeners; each call carries the Activity
 * it belongs to, followed by the arguments of the matching Activity method.
 */
public interface ActivityLifecycleListener {

    /**
     * Every method must be implemented; extend CommonActivityLifecycleListener to override only
     * some of them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    /**
     * grantResults lines up with permissions by index, as in the Activity callback.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    /**
     * Not a lifecycle state change; it fires when the window gains or loses input focus.
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
