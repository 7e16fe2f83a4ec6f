package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.bratetia.x3sdk.wwise.AudioCtrlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J50: the wwise audio service with its media notification, driven by the binder the game hands in. */
@RunWith(RobolectricTestRunner.class)
public class J50AudioServiceTest {

    private static final String ENTRY = "com.bratetia.x3sdk.wwise.Entry.";
    private static final String SERVICE = AudioCtrlService.class.getName();

    private static long count(GameHost host, String line) {
        return host.messages.stream().filter(m -> m.equals(line)).count();
    }

    @Test
    public void serviceNotificationAndBinder() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        // Refused before the service has been started once.
        host.call(ENTRY + "SetAudioCtrlBinder early");
        host.call(ENTRY + "StartAudioService");
        host.call(ENTRY + "SetAudioCtrlBinder game");
        host.handle("services");
        Service service = host.service(SERVICE);
        assertNotNull(service);
        // The game's binder is asked to start and for its data; with none yet the notification still goes up
        // (the service was started in the foreground).
        assertEquals(1, count(host, "callback IAudioCtrlBinder.Init"));
        // Only one GetDatas call so far; UpdateRemote below makes it two.
        assertEquals(1, count(host, "callback IAudioCtrlBinder.GetDatas"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The service runs in the foreground under id 1 on its own channel.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("com.bratetia.x3sdk.wwise.id", notification.getChannelId());
        // FLAG_NO_CLEAR stops clear-all from removing the notification.
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW keeps the media notification from making a sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("com.bratetia.x3sdk.wwise.id").getImportance());

        // The notification's buttons: play/pause toggles (playing at first, so Pause), then Play.
        Intent playOrPause = new Intent(activity, AudioCtrlService.class).setAction("action.playorpause");
        // There are two presses, each handled before the next. Playback starts as playing, so the
        // first press pauses.
        activity.startService(playOrPause);
        host.handle("services");
        activity.startService(playOrPause);
        host.handle("services");
        assertEquals(1, count(host, "callback IAudioCtrlBinder.Pause"));
        assertEquals(1, count(host, "callback IAudioCtrlBinder.Play"));

        host.call(ENTRY + "UpdateRemote");
        assertEquals(2, count(host, "callback IAudioCtrlBinder.GetDatas"));
        host.call(ENTRY + "RequestFocus");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Focus is asked for as a full, lasting AUDIOFOCUS_GAIN.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);

        // The timer asks the binder to update on the main thread until it is closed.
        host.call(ENTRY + "OpenTimer 20");
        assertNotNull(host.await(m -> count(host, "callback IAudioCtrlBinder.Update") >= 3, 5000));
        host.call(ENTRY + "CloseTimer");
        // A tick queued before CloseTimer may still run in the first gap. After that the count
        // must hold through the second gap.
        Thread.sleep(100);
        host.idle();
        long updates = count(host, "callback IAudioCtrlBinder.Update");
        Thread.sleep(200);
        host.idle();
        assertEquals(updates, count(host, "callback IAudioCtrlBinder.Update"));

        // Notification settings: checked, and opened for this app.
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals(false, host.call(ENTRY + "CheckNotifySetting"));
        host.call(ENTRY + "EnterNotifySetting");
        assertNotNull(host.await(m -> m.startsWith("activity started Intent { act=android.settings.APP_NOTIFICATION_SETTINGS"), 1000));

        host.call(ENTRY + "StopAudioService");
        // Stopping tells the binder once. The service then stops itself and leaves the foreground.
        assertEquals(1, count(host, "callback IAudioCtrlBinder.Stop"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
