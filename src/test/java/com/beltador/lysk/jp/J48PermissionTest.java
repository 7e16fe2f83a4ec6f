package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratetia.x3sdk.X3UnityPlayerActivityNoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J48: UnityPermissionBridge checks and requests, answered in the SDK activity and in the one without it. */
@RunWith(RobolectricTestRunner.class)
public class J48PermissionTest {

    private static final String BRIDGE = "com.bratetia.x3sdk.permission.UnityPermissionBridge.";
    private static final String ANSWER = "callback PFCommonDelegate.OnAndroidCallback 2 ";

    @Test
    public void requestIsAnsweredInTheSdkActivity() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        // checkPermission gives 0 for granted, 1 for denied and 2 for not yet asked, as the checks
        // in this test show.
        assertEquals(2, host.call(BRIDGE + "checkPermission 6"));
        host.call(BRIDGE + "requestPermission 6");
        host.handle("grant android.permission.CAMERA");
        // In the request answer, 1 means granted and 0 means denied.
        assertTrue(host.messages.contains(ANSWER + "6 1  false"));
        assertEquals(0, host.call(BRIDGE + "checkPermission 6"));

        // Audio: the first request asks; a denial answers 0 and the check then says denied.
        host.call(BRIDGE + "requestPermission 12");
        host.handle("deny android.permission.RECORD_AUDIO");
        assertTrue(host.messages.contains(ANSWER + "12 0  false"));
        // Later requests (permanently denied, no rationale) are still answered.
        host.messages.clear();
        // A second denial must still produce an answer, or the game would wait forever.
        host.call(BRIDGE + "requestPermission 12");
        host.handle("deny android.permission.RECORD_AUDIO");
        assertTrue(host.messages.contains(ANSWER + "12 0  false"));
        // After the denials the check says 1 rather than 2.
        assertEquals(1, host.call(BRIDGE + "checkPermission 12"));

        // Unknown types are always denied; storage 24 asks for READ_EXTERNAL_STORAGE.
        assertEquals(1, host.call(BRIDGE + "checkPermission 99"));
        // Type 24 maps to READ_EXTERNAL_STORAGE, so granting that permission is what answers it.
        host.call(BRIDGE + "requestPermission 24");
        host.handle("grant android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(host.messages.contains(ANSWER + "24 1  false"));
    }

    @Test
    public void requestIsAnsweredInTheActivityWithoutSdk() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start(X3UnityPlayerActivityNoSDK.class);
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        // The same request is made through the activity without the SDK; its result must still
        // reach the bridge.
        host.call(BRIDGE + "requestPermission 6");
        host.handle("deny android.permission.CAMERA");
        assertTrue(host.messages.contains(ANSWER + "6 0  false"));
        assertEquals(1, host.call(BRIDGE + "checkPermission 6"));
    }
}
