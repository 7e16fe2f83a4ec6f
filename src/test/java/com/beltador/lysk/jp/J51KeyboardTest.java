package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** J51: when the keyboard takes more than 200 px of the visible height, Unity's input box gets 5 lines. */
@RunWith(RobolectricTestRunner.class)
public class J51KeyboardTest {

    @Test
    public void inputBoxGrowsWhenTheKeyboardShows() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        Field playerField = com.unity3d.player.UnityPlayerActivity.class.getDeclaredField("mUnityPlayer");
        playerField.setAccessible(true);
        UnityPlayer player = (UnityPlayer) playerField.get(host.activity());
        Field dialogField = UnityPlayer.class.getDeclaredField("mSoftInputDialog");
        dialogField.setAccessible(true);
        EditText input = ((android.app.Dialog) dialogField.get(player)).findViewById(0x3f050001);
        int before = input.getMaxLines();
        // The box must start with a different line count, or the final 5 would prove nothing.
        assertNotEquals(5, before);

        Rect frame = new Rect();
        // A layout pass runs before the height is taken, so the listener sees the full height
        // first.
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        player.getWindowVisibleDisplayFrame(frame);
        int full = frame.height();
        // A small change is not the keyboard.
        RuntimeEnvironment.setQualifiers("+h" + (int) ((full - 100) / player.getResources().getDisplayMetrics().density) + "dp");
        host.idle();
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(before, input.getMaxLines());
        // The keyboard takes half the screen.
        RuntimeEnvironment.setQualifiers("+h" + (int) ((full / 2) / player.getResources().getDisplayMetrics().density) + "dp");
        host.idle();
        player.getWindowVisibleDisplayFrame(frame);
        System.out.println("visible " + full + " -> " + frame.height());
        // The new height only counts once a layout pass reports it.
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(5, input.getMaxLines());
    }
}
