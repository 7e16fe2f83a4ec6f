package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;

/** J33: the page's JS commands, sent as a page does through window.androidBridge.handle. */
@RunWith(RobolectricTestRunner.class)
public class J33JsCommandsTest {

    @Test
    public void pageCommands() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("papersdk://view/webview", "{\"url\":\"" + host.server.url() + "/event.html\",\"style\":\"view\",\"extra\":\"from-game\"}");
        host.answer("papersdk://view/webview", 5000);
        WebViewLayout page = host.activity().findViewById(R.id.pcsdk_webview);
        ShadowWebView web = shadowOf(page.getWebView());

        page.handle("{\"id\":\"7\",\"command\":\"psAppExtra\",\"args\":\"{}\"}");
        JSONObject reply = reply(host, web);
        assertEquals("7", reply.getString("handleId"));
        assertEquals(0, reply.getIntValue("ret"));
        assertEquals("from-game", JSON.parseObject(URLDecoder.decode(reply.getString("data"), "UTF-8")).getString("extra"));

        page.handle("{\"id\":\"8\",\"command\":\"psCheckPermission\",\"args\":\"{\\\"permission\\\":\\\"android.permission.CAMERA\\\"}\"}");
        reply = reply(host, web);
        assertEquals("8", reply.getString("handleId"));
        assertEquals(0, reply.getIntValue("ret"));

        // Not logged in through a login page: no session.
        page.handle("{\"id\":\"9\",\"command\":\"psLoginSession\",\"args\":\"{}\"}");
        assertEquals(-1, reply(host, web).getIntValue("ret"));

        page.handle("{\"id\":\"10\",\"command\":\"psUnknown\",\"args\":\"{}\"}");
        assertEquals(-9, reply(host, web).getIntValue("ret"));

        page.handle("{\"id\":\"11\",\"command\":\"psJsNotification\",\"args\":\"{\\\"event\\\":\\\"won\\\"}\"}");
        JSONObject note = host.answer("papersdk://view/webview/jsNotification", 5000);
        assertEquals(0, note.getIntValue("ret"));
        assertTrue(note.toJSONString(), note.toJSONString().contains("won"));

        page.handle("{\"id\":\"12\",\"command\":\"psWebClose\",\"args\":\"{}\"}");
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));
    }

    private static String seen;

    /** The next onNativeMessage the bridge ran in the page. */
    private static JSONObject reply(GameHost host, ShadowWebView web) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        String script;
        while ((script = web.getLastEvaluatedJavascript()) == null || script.equals(seen)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply to the page");
            }
            host.idle();
            Thread.sleep(20);
        }
        seen = script;
        String prefix = "javascript:onNativeMessage('";
        assertTrue(script, script.startsWith(prefix));
        return JSON.parseObject(script.substring(prefix.length(), script.length() - 2));
    }
}
