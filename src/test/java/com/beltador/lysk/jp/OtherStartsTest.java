package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.beltador.gamelib.sdk.GameActivity;
import com.bratetia.x3sdk.X3UnityPlayerActivityNoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** J5: the start without the SDK, and the router for a host that is not Unity. */
@RunWith(RobolectricTestRunner.class)
public class OtherStartsTest {

    @Test
    public void noSdkActivityHandsPermissionResultsToTheBridge() throws Exception {
        GameHost host = new GameHost(System.out);
        // Starts the app through the no-SDK activity instead of the usual one.
        Activity activity = host.start(X3UnityPlayerActivityNoSDK.class);
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        host.call("com.bratetia.x3sdk.permission.UnityPermissionBridge.requestPermission 6");

        // The permission is granted on the shadow first, so the result handed over below matches
        // what the system reports.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1103, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // SDKBuzyType.Permission, type 6, granted
        assertTrue(host.messages.contains("callback PFCommonDelegate.OnAndroidCallback 2 6 1  false"));
    }

    @Test
    public void gameActivityRoutesForAHostThatIsNotUnity() throws Exception {
        // The router error is printed to System.out, so output is captured and the original stream
        // restored in finally.
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            activity.callSdkRouterApi("papersdk://api/no/such/route", "{}");
            // The first call waits for the key rules to load on a thread of their own, then runs again.
            for (int i = 0; i < 250 && !printed.toString().contains("router error"); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            System.setOut(original);
        }
        assertTrue(printed.toString(), printed.toString().contains("router error, please check"));
    }
}
