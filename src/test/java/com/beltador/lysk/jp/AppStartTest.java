package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.bratetia.x3sdk.keyboard.UnityKeyboardMgr;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartTest {

    @Test
    public void startShowsUnityViewAndSetsUpKeyboardManager() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();

        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(android.view.View.VISIBLE, player.getVisibility());

        // The keyboard manager listens to the player's layouts: the first one records the visible height that
        // later ones are compared with, and Unity's soft-input box is there for it to reach.
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        Field height = UnityKeyboardMgr.class.getDeclaredField("lastVisibleHeight");
        height.setAccessible(true);
        assertTrue((int) height.get(UnityKeyboardMgr.INSTANCE) > 0);
        Field dialog = UnityPlayer.class.getDeclaredField("mSoftInputDialog");
        dialog.setAccessible(true);
        assertNotNull(((Dialog) dialog.get(player)).findViewById(0x3f050001));
    }
}
