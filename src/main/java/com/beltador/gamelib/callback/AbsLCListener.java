package com.beltador.gamelib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The older lifecycle listener, whose callbacks carry no Activity. PCSDK no longer accepts it
 * (addLifeCycleListener throws); ActivityLifecycleImplDefault adapts it for older SDK versions.
 * Every callback is empty here.
 */
public abstract class AbsLCListener {

    /**
     * Every callback here is an empty default, so subclasses override only what they need.
     * onSaveInstanceState, onRestoreInstanceState and onWindowFocusChanged have no counterpart
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
