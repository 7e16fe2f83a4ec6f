package com.beltador.lysk.jp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J53: X3Vibrator plays its pattern in pulses and groups on its timer, and stops. */
@RunWith(RobolectricTestRunner.class)
public class J53VibratorTest {

    /**
     * Every reflective call names a static member by appending it to this class-name prefix.
     */
    private static final String VIBRATOR = "com.beltador.vibrator.X3Vibrator.";

    /**
     * Counts log lines under the tag whose text matches exactly, tag prefix included, since the
     * logged text starts with the tag.
     */
    private static long count(String message) {
        return ShadowLog.getLogsForTag("[X3Vibrator]").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void playsPulsesInGroupsThenStops() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        Vibrator vibrator = (Vibrator) host.activity().getSystemService(Context.VIBRATOR_SERVICE);
        // Clears the log so the counts below see only this Play and its timer.
        ShadowLog.clear();
        // light, 10 ms between pulses, 2 pulses a group, 20 ms between groups, one more group
        host.call(VIBRATOR + "Play 0 0.01 2 0.02 1");
        // A light Play hands the vibrator a fixed two-step pattern.
        assertArrayEquals(new long[]{100, 50}, shadowOf(vibrator).getPattern());
        // A repeat of -1 tells the vibrator to play the pattern once, not loop it.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        // The polling gives up after 15 s, and the assertions below then report what was missed.
        long end = System.currentTimeMillis() + 15000;
        // The timer's Stop logs before it cancels the vibrator, so wait for both.
        while ((count("[X3Vibrator]Stop") < 2 || shadowOf(vibrator).isVibrating()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Play's own Stop, then the timer's when the last group is done; two groups of two pulses.
        assertEquals(2, count("[X3Vibrator]Stop"));
        // Two groups of two pulses make four sound plays.
        assertEquals(4, count("[X3Vibrator]SystemSoundPlay"));
        assertFalse(shadowOf(vibrator).isVibrating());

        // Heavy, repeating until stopped; Stop ends it at once.
        host.call(VIBRATOR + "Play 2 0.01 -1 0.02 -1");
        // A heavy Play uses a different pattern from a light one.
        assertArrayEquals(new long[]{100, 300}, shadowOf(vibrator).getPattern());
        host.call(VIBRATOR + "Stop");
        // The pause lets a pulse already in flight log before the count is taken.
        Thread.sleep(100);
        long plays = count("[X3Vibrator]SystemSoundPlay");
        // For 600 ms no further pulse may log, which is many times the 10 ms and 20 ms gaps, so
        // the timer was cancelled.
        Thread.sleep(600);
        assertEquals(plays, count("[X3Vibrator]SystemSoundPlay"));
        assertFalse(shadowOf(vibrator).isVibrating());

        // A device without a vibrator plays nothing.
        shadowOf(vibrator).setHasVibrator(false);
        // The log is cleared again so the counts below cover only the Play without a vibrator.
        ShadowLog.clear();
        host.call(VIBRATOR + "Play 1 0.01 2 0.02 1");
        // Waits for the call to return before counting, so nothing it logs is missed.
        assertNotNull(host.await(m -> m.equals("returned (void)"), 100));
        assertEquals(0, count("[X3Vibrator]SystemSoundPlay"));
        assertEquals(1, count("[X3Vibrator]No X3Vibrator"));
    }
}
