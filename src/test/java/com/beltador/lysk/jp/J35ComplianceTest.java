package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: the compliance request shows the rationale over the game while the system dialog asks. */
@RunWith(RobolectricTestRunner.class)
public class J35ComplianceTest {

    @Test
    public void complianceRequest() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();

        host.route("permission/compliancerequest",
                "{\"permission\":\"" + Manifest.permission.CAMERA + "\",\"rationale\":\"The camera scans friend codes.\"}");
        awaitRequest(host);
        host.handle("wait 500");
        // The overlay is looked up only after a new system request is seen and 500 ms have passed,
        // so the check does not race the overlay being shown.
        View overlay = host.activity().findViewById(R.id.pcsdk_permission_rationale);
        assertNotNull(overlay);
        assertEquals("The camera scans friend codes.", ((TextView) overlay).getText().toString());

        host.handle("grant");
        JSONObject granted = host.answer("permission/compliancerequest", 5000);
        assertEquals(0, granted.getIntValue("ret"));
        assertEquals(1, granted.getIntValue("response"));
        assertEquals(35, granted.getIntValue("androidOsSdkInt"));
        // Granting removes the overlay, so the lookup must find nothing.
        assertNull(host.activity().findViewById(R.id.pcsdk_permission_rationale));

        // Granted already: answers at once, with no dialog and no rationale.
        host.route("permission/compliancerequest", "{\"permission\":\"" + Manifest.permission.CAMERA + "\",\"rationale\":\"again\"}");
        // No awaitRequest here: an already granted permission raises no system request, and
        // waiting for one would time out.
        JSONObject again = host.answer("permission/compliancerequest", 5000);
        assertEquals(1, again.getIntValue("response"));
        host.handle("wait 500");
        assertNull(host.activity().findViewById(R.id.pcsdk_permission_rationale));

        // A refusal still answers ret 0, with response 0; the overlay goes away.
        host.route("permission/compliancerequest", "{\"permission\":\"" + Manifest.permission.RECORD_AUDIO + "\",\"rationale\":\"<b>Voice chat</b> needs the microphone.\"}");
        awaitRequest(host);
        host.handle("wait 500");
        TextView html = host.activity().findViewById(R.id.pcsdk_permission_rationale);
        // The rationale is read as HTML, so the tags do not appear in the shown text.
        assertEquals("Voice chat needs the microphone.", html.getText().toString().trim());
        host.handle("deny");
        JSONObject refused = host.answer("permission/compliancerequest", 5000);
        assertEquals(0, refused.getIntValue("ret"));
        assertEquals(0, refused.getIntValue("response"));
        assertNull(host.activity().findViewById(R.id.pcsdk_permission_rationale));

        // Asked once already: not asked again.
        host.route("permission/compliancerequest", "{\"permission\":\"" + Manifest.permission.RECORD_AUDIO + "\"}");
        JSONObject asked = host.answer("permission/compliancerequest", 5000);
        assertEquals(0, asked.getIntValue("response"));
        assertEquals("already requested from sdk", asked.getString("msg"));

        // A request that names no permission answers a negative ret.
        host.route("permission/compliancerequest", "{}");
        assertTrue(host.answer("permission/compliancerequest", 5000).getIntValue("ret") < 0);
    }

    /**
     * The last request object seen, kept so each wait needs a different object from the one
     * before.
     */
    private static Object lastRequest;

    private static void awaitRequest(GameHost host) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Object request;
        // Loops while no request is recorded or the recorded one is the previous one, which is
        // compared by identity.
        while ((request = shadowOf(host.activity()).getLastRequestedPermission()) == null || request == lastRequest) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no permission request");
            }
            host.idle();
            Thread.sleep(20);
        }
        lastRequest = request;
    }
}
