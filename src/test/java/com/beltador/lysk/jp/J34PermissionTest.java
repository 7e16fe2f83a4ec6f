package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: permission request, request/test, check, open settings and should-show-rationale. */
@RunWith(RobolectricTestRunner.class)
public class J34PermissionTest {

    @Test
    public void permissionRoutes() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();

        // Not granted and never asked before.
        host.route("permission/check", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        JSONObject check = checked(host);
        assertEquals(0, check.getIntValue("ret"));
        assertEquals(0, check.getIntValue("response"));
        assertEquals(0, check.getIntValue("isRequested"));
        assertEquals(35, check.getIntValue("androidOsSdkInt"));

        // The request shows the system dialog; the user grants it.
        host.route("permission/request", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        assertEquals(Manifest.permission.CAMERA, asked(host));
        host.handle("grant");
        JSONObject granted = host.answer("permission/request", 5000);
        assertEquals(0, granted.getIntValue("ret"));
        assertEquals(35, granted.getIntValue("androidOsSdkInt"));
        assertTrue(granted.containsKey("androidTargetSdkVersion"));

        host.route("permission/check", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        check = checked(host);
        assertEquals(1, check.getIntValue("response"));
        assertEquals(1, check.getIntValue("isRequested"));

        host.route("permission/shouldshowrationale", "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        JSONObject rationale = host.answer("permission/shouldshowrationale", 5000);
        assertEquals(0, rationale.getIntValue("ret"));
        assertFalse(rationale.getBooleanValue("shouldShow"));

        host.route("permission/opensettings", "{}");
        assertEquals(0, host.answer("permission/opensettings", 5000).getIntValue("ret"));
        assertNotNull(host.await(line -> line.startsWith("activity started") && line.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), 2000));
        host.route("permission/opensettings", "{\"permission\":\"notification\"}");
        assertEquals(0, host.answer("permission/opensettings", 5000).getIntValue("ret"));

        // A refused request answers -1; the notification alias asks for POST_NOTIFICATIONS.
        host.route("permission/request", "{\"permission\":\"notification\"}");
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked(host));
        host.handle("deny");
        assertEquals(-1, host.answer("permission/request", 5000).getIntValue("ret"));
        host.route("permission/check", "{\"permission\":\"notification\"}");
        check = checked(host);
        assertEquals(0, check.getIntValue("response"));
        assertEquals(1, check.getIntValue("isRequested"));

        // The test route answers on the plain request url, naming the permission.
        host.route("permission/request/test", "{\"permissionArray\":[\"" + Manifest.permission.RECORD_AUDIO + "\"]}");
        asked(host);
        host.handle("grant");
        JSONObject test = host.answer("permission/request", 5000);
        assertEquals(0, test.getIntValue("ret"));
        assertEquals(Manifest.permission.RECORD_AUDIO, test.getString("msg"));
        host.route("permission/request/test", "{\"permissionArray\":[]}");
        assertEquals(-4, host.answer("permission/request/test", 5000).getIntValue("ret"));
    }

    /** Waits for the system permission dialog (the request may be made from the SDK's worker thread) and
     * returns the asked permission. */
    static String asked(GameHost host) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(host.activity()).getLastRequestedPermission()) == null || request == lastSeen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no permission request");
            }
            host.idle();
            Thread.sleep(20);
        }
        lastSeen = request;
        return request.requestedPermissions[0];
    }

    /** The check answers 200 ms later on the main looper, whose clock moves only when told. */
    static JSONObject checked(GameHost host) throws Exception {
        for (int i = 0; ; i++) {
            host.handle("wait 200");
            try {
                return host.answer("permission/check", 200);
            } catch (AssertionError e) {
                if (i == 25) {
                    throw e;
                }
            }
        }
    }

    private static org.robolectric.shadows.ShadowActivity.PermissionsRequest lastSeen;
}
