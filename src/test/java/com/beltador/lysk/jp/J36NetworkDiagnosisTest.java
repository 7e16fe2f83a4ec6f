package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J36: monitor/network/checkUI shows the diagnosis dialog; its run pings, traces, fetches and connects to
 * the targets the client config names (all on this machine); back cancels it. */
@RunWith(RobolectricTestRunner.class)
public class J36NetworkDiagnosisTest {

    @Test
    public void diagnosisRunsTheConfiguredProbes() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("monitor/network/checkUI", "{}");
        // Waits up to 10 s for the host to log the dialog before reading it from ShadowDialog.
        assertNotNull(host.await(line -> line.startsWith("dialog shown"), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetworkDiagnosisDialog);
        assertTrue(dialog.isShowing());

        TextView log = dialog.findViewById(R.id.log);
        dialog.findViewById(R.id.start_diagnosis).performClick();
        // The run pings, traces, fetches and connects in turn, so it gets 90 s; the loop ends
        // early once "complete in" is logged.
        long end = System.currentTimeMillis() + 90000;
        while (!String.valueOf(log.getText()).contains("complete in") && System.currentTimeMillis() < end) {
            host.idle();
            Thread.sleep(100);
        }
        String text = String.valueOf(log.getText());
        System.out.println("diagnosis log:\n" + text);
        assertTrue(text.contains("complete in"));
        // ping and traceroute (the native library), the CDN GET and POST, and telnet to the server's port.
        assertTrue(text.contains("127.0.0.1"));
        assertTrue(text.contains("telnet 127.0.0.1"));
        assertTrue(text.contains("success"));
        // The CDN probe must be fetched with both GET and POST.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/cdn/probe") && r.method.equals("GET")));
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/cdn/probe") && r.method.equals("POST")));

        dialog.findViewById(R.id.back).performClick();
        host.idle();
        JSONObject cancelled = host.answer("monitor/network/checkUI", 5000);
        assertEquals(0, cancelled.getIntValue("ret"));
        assertEquals("cancel", cancelled.getString("msg"));
        // One more answer for the same route must follow the "cancel" answer.
        assertNotNull(host.answer("monitor/network/checkUI", 5000));
    }
}
