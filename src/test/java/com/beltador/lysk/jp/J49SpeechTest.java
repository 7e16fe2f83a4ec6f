package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** J49: AliyunASRBridge through the speech stand-in; every result reaches the game as "51|sub|code[|data]". */
@RunWith(RobolectricTestRunner.class)
public class J49SpeechTest {

    private static final String SENT = "UnitySendMessage SdkMgr OnAndroidCallbackString 51|";
    /** The game reaches the bridge through its getInstance(). */
    private static final String ASR = "com.bratetia.x3sdk.aliyun.AliyunASRBridge.getInstance().";

    private static long receivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG)).count();
    }

    @Test
    public void initStartStopRelease() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        // Released before any init: nothing to undo.
        host.call(ASR + "release");

        // Without the microphone: asked for, and init says so; the ask doesn't block the game.
        host.call(ASR + "isHavePermission");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(false, host.call(ASR + "init {\"app_key\":\"\"}"));
        assertTrue(host.messages.contains(SENT + "1|-5"));
        assertEquals(false, host.call(ASR + "initSDK null"));
        assertTrue(host.messages.contains(SENT + "1|-1"));

        host.handle("grant android.permission.RECORD_AUDIO");
        assertEquals(true, host.call(ASR + "init {\"app_key\":\"\"}"));
        assertTrue(host.messages.contains(SENT + "1|1"));
        assertEquals(true, host.call(ASR + "initSDK {}"));
        assertEquals(1, receivers());

        // A silent microphone as fast as it can be read: the dialog ends by itself (no speech in 10 s of audio)
        // with a final, empty result.
        host.call(ASR + "startDialog");
        assertNotNull(host.await(m -> m.equals(SENT + "2|1"), 5000));
        assertTrue(host.messages.contains(SENT + "6|0"));
        assertNotNull(host.await(m -> m.equals(SENT + "6|1|0"), 10000));
        assertNotNull(host.await(m -> m.startsWith(SENT + "5|4|") && m.contains("\"finish\":true"), 10000));

        // A microphone in real time: the game's stop cancels (pause with data 1), and no result follows.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        assertEquals(true, host.call(ASR + "initSDK {}"));
        host.messages.clear();
        host.call(ASR + "startDialog");
        assertNotNull(host.await(m -> m.equals(SENT + "2|1"), 5000));
        // Started again while it runs: the engine refuses, and the game gets that with the engine's code.
        host.call(ASR + "startDialog");
        assertNotNull(host.await(m -> m.equals(SENT + "2|0|3"), 5000));
        host.call(ASR + "stopDialog");
        assertNotNull(host.await(m -> m.equals(SENT + "6|1|1"), 5000));
        Thread.sleep(300);
        assertTrue(host.messages.stream().noneMatch(m -> m.startsWith(SENT + "5|4|")));

        // The game's activity going to the background stops a running dialog in the same way.
        host.messages.clear();
        host.call(ASR + "startDialog");
        assertNotNull(host.await(m -> m.equals(SENT + "2|1"), 5000));
        host.controller().pause().stop();
        assertNotNull(host.await(m -> m.equals(SENT + "6|1|1"), 5000));

        host.call(ASR + "release");
        assertEquals(0, receivers());
        assertNotNull(host.await(m -> m.equals(SENT + "6|2"), 5000));
    }
}
