/*
 * Static entry points, called from Unity through UnityPlayer.currentActivity, that start and stop
 * an audio foreground service, forward calls to it and drive a periodic update of the audio
 * binder. Init copies the current activity, its class, its application context and the
 * AudioCtrlService class into AudioContext once. CheckNotifySetting, EnterNotifySetting, OpenTimer
 * and StartAudioService call Init first, while SetAudioCtrlBinder and StopAudioService refuse to
 * run until it has happened. RequestFocus, UpdateRemote and StopAudioService act only while
 * AudioContext.CurrentService is set, and nothing in this class sets it.
 */
package com.bratetia.x3sdk.wwise;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Entry {

    static final ActivityLifecycleDelegate audio_callbacks = new ActivityLifecycleDelegate();
    /**
     * Set only by Init and never cleared here, so the activity and context captured on the first
     * call are kept even if a later activity replaces it.
     */
    private static boolean isInited = false;

    private static Runnable mRunnable = null;

    public static boolean CheckNotifySetting() {
        Init();
        return Utils.CheckNotifySetting(AudioContext.CurrentApplicationContext);
    }

    public static void CloseTimer() {
        TimerMgr.GetInstance().CloseTimer();
    }

    public static void EnterNotifySetting() {
        Init();
        // Opens this app's notification settings, where the player can allow the audio notification.
        Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, AudioContext.CurrentApplicationContext.getPackageName());
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Built lazily and reused, so every OpenTimer call passes the same object; the binder is
     * fetched from AudioCtrl on each run, so a binder set after OpenTimer is still the one
     * updated.
     */
    private static Runnable GetRunnable() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    AudioCtrl.getInstance().getBinder().Update();
                }
            };
        }
        return mRunnable;
    }

    private static void Init() {
        if (!isInited) {
            AudioContext.CurrentMainActivity = UnityPlayer.currentActivity;
            AudioContext.CurrentServiceClass = AudioCtrlService.class;
            AudioContext.CurrentActivityClass = UnityPlayer.currentActivity.getClass();
            AudioContext.CurrentApplicationContext = UnityPlayer.currentActivity.getApplicationContext();
            Log.d("[Notification]", AudioContext.CurrentActivityClass.getName() + "===" + AudioContext.CurrentServiceClass.getName());
            isInited = true;
        }
    }

    public static void OpenTimer(long period) {
        Log.d("[Notification]", "===OpenTimer===" + period);
        Init();
        // Updates start with no delay; a period of 0 or less becomes 20 ms inside TimerMgr.
        TimerMgr.GetInstance().OpenTimer(GetRunnable(), 0, period);
    }

    public static void RequestFocus() {
        if (AudioContext.CurrentService != null) {
            ((AudioCtrlService) AudioContext.CurrentService).RequestFocus();
        }
    }

    public static void SetAudioCtrlBinder(IAudioCtrlBinder iAudioCtrlBinder) {
        // Without Init the binder is dropped and only an error is logged; the message says
        // StartAudioService has not been called yet.
        if (!isInited) {
            Log.e("[Notification]", "==SetAudioCtrlBinder-还没有启动服务StartAudioService==");
            return;
        }
        AudioCtrl.getInstance().setBinder(iAudioCtrlBinder);
    }

    public static void StartAudioService() {
        Init();
        // Lifecycle callbacks are registered only on API 29 and above.
        if (Build.VERSION.SDK_INT >= 29) {
            UnityPlayer.currentActivity.registerActivityLifecycleCallbacks(audio_callbacks);
        }
        Intent intent = new Intent(UnityPlayer.currentActivity, AudioContext.CurrentServiceClass);
        intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setAction("action.startforeground");
        // From API 26 a service started this way must use startForegroundService, which expects
        // the service to call startForeground shortly after; older versions use plain
        // startService.
        if (Build.VERSION.SDK_INT >= 26) {
            UnityPlayer.currentActivity.startForegroundService(intent);
        } else {
            UnityPlayer.currentActivity.startService(intent);
        }
    }

    public static void StopAudioService() {
        if (!isInited) {
            Log.e("[Notification]", "==StopAudioService-还没有启动服务StartAudioService==");
            return;
        }
        if (AudioContext.CurrentService != null) {
            ((AudioCtrlService) AudioContext.CurrentService).StopAudioService();
            // Clearing the reference turns later RequestFocus, UpdateRemote and StopAudioService
            // calls into no-ops until the service is set again.
            AudioContext.CurrentService = null;
        }
    }

    public static void UpdateRemote() {
        if (AudioContext.CurrentService != null) {
            ((AudioCtrlService) AudioContext.CurrentService).UpdateForegroundService();
        }
    }
}
