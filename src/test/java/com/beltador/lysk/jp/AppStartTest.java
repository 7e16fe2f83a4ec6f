package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.beltador.gamelib.PCApplication;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.bratetia.x3sdk.keyboard.UnityKeyboardMgr;
import com.bratetia.x3sdk.permission.UnityPermissionBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J1: the app starts as the manifest says, and the game's view, keyboard manager and bridges are set up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheSdkAndShowsUnity() throws Exception {
        // Starts through the manifest's launcher entry, as a device launcher does.
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();

        // Application, keys from u8_developer_config.properties, plugins from u8_plugin_config.xml
        assertTrue(RuntimeEnvironment.getApplication() instanceof PCApplication);
        assertSame(RuntimeEnvironment.getApplication(), PCSDK.getInstance().getApplication());
        assertEquals(1001, PCSDK.getInstance().getAppId());
        assertTrue(PluginFactory.getInstance().isRePack());

        // The Unity player is the first child of the activity's content view.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, PCSDK.getInstance().getActivity());
        assertTrue(player.isShown());

        // The keyboard manager listens to the player's layouts: the first one records the visible height that
        // later ones are compared with, and Unity's soft-input box is there for it to reach.
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        // The first layout event has to record a height above zero. Read by reflection, so the
        // field name must follow any rename in UnityKeyboardMgr.
        Field height = UnityKeyboardMgr.class.getDeclaredField("lastVisibleHeight");
        height.setAccessible(true);
        assertTrue((int) height.get(UnityKeyboardMgr.INSTANCE) > 0);
        Field dialog = UnityPlayer.class.getDeclaredField("mSoftInputDialog");
        dialog.setAccessible(true);
        assertNotNull(((Dialog) dialog.get(player)).findViewById(0x3f050001));

        // The permission bridge has its handlers: the camera (type 6) is asked about, not the default.
        Field handlers = UnityPermissionBridge.class.getDeclaredField("handlerMap");
        handlers.setAccessible(true);
        // handlerMap is a static field, hence get(null).
        assertTrue(((java.util.Map<?, ?>) handlers.get(null)).containsKey(6));

        // Lifecycle calls of the game's activity reach the SDK's listeners.
        List<String> calls = new ArrayList<>();
        PCSDK.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override
            public void onPause(Activity paused) {
                calls.add("pause " + paused.getClass().getSimpleName());
            }
        });
        // Runs the activity's onPause; exactly one entry proves the listener added above got it,
        // and got it once.
        host.controller().pause();
        assertEquals(List.of("pause X3UnityPlayerActivityForPaperSDK"), calls);
    }
}
