/*
 * Relays integer event codes from the Android side to one registered delegate, and opens the
 * system app-details settings screen for the running package. registerCallback stores the delegate
 * in a shared static field. Each onAndroidCallback overload fills in defaults and forwards to it.
 * Other bridges in the SDK report their results through these overloads.
 */
package com.bratetia.x3sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PFCommonBridge {
    public static PFCommonDelegate s_Delegate = null;

    public static void alert(String message, String title, int tag) {}

    public static void setBgTickLog(boolean show) {}

    public static void setBgTickActive(boolean active) {}

    public static void setBgTickInterval(float interval) {}

    public static void navigateToSettings() {
        Activity        currentActivity = UnityPlayer.currentActivity;

        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + currentActivity.getPackageName()));
        currentActivity.startActivity(localIntent);
    }

    public static void onAndroidCallback(int eventType, int eventSubType, int callbackCode) {
        onAndroidCallback(eventType, eventSubType, callbackCode, "", false);
    }

    public static void onAndroidCallback(int eventType, int eventSubType, int callbackCode, String data) {
        onAndroidCallback(eventType, eventSubType, callbackCode, data, false);
    }

    /**
     * An event raised before registerCallback, or after a null delegate is registered, is dropped
     * because nothing queues it.
     */
    public static void onAndroidCallback(int eventType, int eventSubType, int callbackCode, String data, boolean once) {
        if (s_Delegate != null) {
            s_Delegate.OnAndroidCallback(eventType, eventSubType, callbackCode, data, once);
        }
    }

    /**
     * 注册回调
     */
    public static void registerCallback(PFCommonDelegate delegate) {
        // Replaces any earlier delegate, so there is only one listener at a time.
        s_Delegate = delegate;
        Log.d("PFCommonDelegate","registerCallback");
    }
}
