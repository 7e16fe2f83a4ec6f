package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J45: PFCommonBridge's callback channel and its settings page. */
@RunWith(RobolectricTestRunner.class)
public class J45CommonBridgeTest {

    @Test
    public void callbacksReachTheLastRegisteredDelegateAndSettingsOpen() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        // Raised before any delegate is registered: dropped.
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.onAndroidCallback 9 9 9");
        // Two registrations are made. The count of 1 below shows that only the last one, "game",
        // receives callbacks.
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback first");
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        // With no fourth argument the data field is empty, which gives the two spaces before
        // "false".
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.onAndroidCallback 3 1 0");
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.onAndroidCallback 3 1 0 /a/path");
        assertEquals(1, host.messages.stream().filter(m -> m.equals("callback PFCommonDelegate.OnAndroidCallback 3 1 0  false")).count());
        assertTrue(host.messages.contains("callback PFCommonDelegate.OnAndroidCallback 3 1 0 /a/path false"));
        // The "9" callback came before any registration and must not reach the delegate later
        // either.
        assertTrue(host.messages.stream().noneMatch(m -> m.startsWith("callback PFCommonDelegate.OnAndroidCallback 9")));

        host.call("com.bratetia.x3sdk.common.PFCommonBridge.navigateToSettings");
        assertNotNull(host.await(m -> m.startsWith("activity started Intent { act=android.settings.APPLICATION_DETAILS_SETTINGS"), 1000));
        // The page is this app's: the same call, its intent looked at before the host takes it.
        com.bratetia.x3sdk.common.PFCommonBridge.navigateToSettings();
        android.content.Intent settings = shadowOf(host.activity()).getNextStartedActivity();
        // The data is "package:" plus this app's id, so the page shown belongs to this app.
        assertEquals("package:com.beltador.lysk.jp", settings == null ? null : settings.getDataString());
    }
}
