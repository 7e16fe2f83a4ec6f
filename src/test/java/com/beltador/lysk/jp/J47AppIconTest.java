package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J47: ChangeAppIconBridge switches the launcher alias named in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class J47AppIconTest {

    private static final String ICON = "com.bratetia.x3sdk.icon.ChangeAppIconBridge.";

    @Test
    public void switchesTheEnabledAlias() throws Exception {
        GameHost host = new GameHost(System.out);
        // The launcher starts the game through its enabled alias.
        host.start();
        String pkg = host.activity().getPackageName();
        PackageManager pm = host.activity().getPackageManager();
        ComponentName defaultAlias = new ComponentName(pkg, "com.bratetia.x3.Default");
        ComponentName icon1 = new ComponentName(pkg, "com.bratetia.x3.Icon1");
        // Icon1 starts out disabled, so it is only found with MATCH_DISABLED_COMPONENTS. It must
        // target the game activity for the switch to launch the game.
        assertTrue(pm.getActivityInfo(icon1, PackageManager.MATCH_DISABLED_COMPONENTS).targetActivity
                .endsWith("X3UnityPlayerActivityForPaperSDK"));

        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        // initialize names the alias in use, and getCurAppIcon hands it back unchanged.
        host.call(ICON + "initialize com.bratetia.x3.Default");
        assertEquals("com.bratetia.x3.Default", host.call(ICON + "getCurAppIcon"));
        // Same icon: success, nothing changes.
        host.call(ICON + "changeAppIcon default");
        assertEquals(1, host.messages.stream().filter(m -> m.equals("callback PFCommonDelegate.OnAndroidCallback 4 0 1  false")).count());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(defaultAlias));

        host.call(ICON + "changeAppIcon Icon1");
        // A real switch answers the same 4 0 1 as the no-op above, so the count rises to 2.
        assertEquals(2, host.messages.stream().filter(m -> m.equals("callback PFCommonDelegate.OnAndroidCallback 4 0 1  false")).count());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(defaultAlias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(icon1));

        // After the switch the game runs under Icon1, which Unity gets without the prefix.
        host.start("com.bratetia.x3.Icon1");
        assertEquals("Icon1", host.call(ICON + "getCurAppIcon"));
        // The full alias name is accepted as well as the short one.
        host.call(ICON + "changeAppIcon com.bratetia.x3.Default");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(defaultAlias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(icon1));
    }
}
