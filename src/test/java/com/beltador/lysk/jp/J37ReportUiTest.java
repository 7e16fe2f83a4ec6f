package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.beltador.feedbackv2.ResourceHelper;
import com.dalmeto.feedbackv2.NetCheckDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J37: reportUI (no feedback module: "not support") and reportUI/v2, the net-check dialog: it runs the
 * client config's netDiagnosis2 checks against this machine, and closing it answers -2 "cancel". */
@RunWith(RobolectricTestRunner.class)
public class J37ReportUiTest {

    @Test
    public void reportUiAndNetCheck() throws Exception {
        GameHost host = new GameHost(System.out);
        // A group that the server sends without checks gets no rows, and the checks after it still run.
        host.server.clientConfig.getJSONArray("netDiagnosis2").add(0,
                new JSONObject().fluentPut("parentclass", new JSONObject().fluentPut("parenttype", 3)));
        host.start();
        host.init();

        host.route("reportUI", "{\"typeList\":[]}");
        assertEquals(-9, host.answer("reportUI", 5000).getIntValue("ret"));

        host.route("reportUI/v2", "null");
        assertEquals(-4, host.answer("reportUI/v2", 5000).getIntValue("ret"));

        host.route("reportUI/v2", "{\"customerServiceEmail\":\"help@localhost\"}");
        host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetCheckDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceHelper.getId(dialog.getContext(), "start_check_button")).performClick();
        assertNotNull(host.await(line -> line.startsWith("server got") && line.contains("/cdn/probe"), 30000));

        dialog.findViewById(ResourceHelper.getId(dialog.getContext(), "close_cons")).performClick();
        host.idle();
        JSONObject closed = host.answer("reportUI/v2", 5000);
        assertEquals(-2, closed.getIntValue("ret"));
        assertEquals("cancel", closed.getString("msg"));
    }
}
