package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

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

        // A page of another origin, reached from this one, gets no command run; the game's page again does.
        web.getWebViewClient().onPageStarted(page.getWebView(), "https://other.example/page.html", null);
        page.handle("{\"id\":\"13\",\"command\":\"psAppExtra\",\"args\":\"{}\"}");
        assertEquals(-9, reply(host, web).getIntValue("ret"));
        web.getWebViewClient().onPageStarted(page.getWebView(), host.server.url() + "/event.html", null);
        page.handle("{\"id\":\"14\",\"command\":\"psAppExtra\",\"args\":\"{}\"}");
        assertEquals(0, reply(host, web).getIntValue("ret"));

        page.handle("{\"id\":\"12\",\"command\":\"psWebClose\",\"args\":\"{}\"}");
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));

        sessionPermissionsShareAndNavigation(host);
    }

    /** The other commands, on a login page and then a plain one (in the same run: the SDK's top activity
     * is kept in statics, so a second test method in this JVM would point at the first one's). */
    private static void sessionPermissionsShareAndNavigation(GameHost host) throws Exception {
        String server = host.server.url();
        host.route("papersdk://view/webview", "{\"url\":\"" + server + "/login.html\",\"style\":\"view\",\"isLogin\":\"1\"}");
        host.answer("papersdk://view/webview", 5000);
        WebViewLayout page = host.activity().findViewById(R.id.pcsdk_webview);
        ShadowWebView web = shadowOf(page.getWebView());

        // A login page gets the session once the player is logged in.
        page.handle("{\"id\":\"20\",\"command\":\"psLoginSession\",\"args\":\"{}\"}");
        JSONObject reply = reply(host, web);
        assertEquals(-1, reply.getIntValue("ret"));
        assertEquals("not login.", JSON.parse(URLDecoder.decode(reply.getString("msg"), "UTF-8")));
        host.route("account/login", "{\"accountType\":3}");
        JSONObject login = host.answer("account/login", 10000);
        assertEquals(0, login.getIntValue("ret"));
        page.handle("{\"id\":\"21\",\"command\":\"psLoginSession\",\"args\":\"{}\"}");
        reply = reply(host, web);
        assertEquals(0, reply.getIntValue("ret"));
        JSONObject session = data(reply);
        assertEquals(login.getString("nid"), session.getString("nid"));
        assertEquals(login.getString("token"), session.getString("token"));
        assertEquals("1001", session.getString("clientId"));

        page.handle("{\"id\":\"22\",\"command\":\"psGetDeviceInfo\",\"args\":\"{}\"}");
        reply = reply(host, web);
        assertEquals("22", reply.getString("handleId"));
        assertEquals(0, reply.getIntValue("ret"));
        assertTrue(reply.toJSONString(), data(reply).size() > 0);

        // Permissions: the system dialog asks; once granted, asking again says so; no name is -4.
        page.handle("{\"id\":\"23\",\"command\":\"psRequestPermission\",\"args\":\"{\\\"permission\\\":\\\"android.permission.CAMERA\\\"}\"}");
        assertEquals(Manifest.permission.CAMERA, J34PermissionTest.asked(host));
        host.handle("grant");
        reply = reply(host, web);
        assertEquals("23", reply.getString("handleId"));
        assertEquals(0, reply.getIntValue("ret"));
        assertEquals(1, data(reply).getIntValue("response"));
        page.handle("{\"id\":\"24\",\"command\":\"psRequestPermission\",\"args\":\"{\\\"permission\\\":\\\"android.permission.CAMERA\\\"}\"}");
        reply = reply(host, web);
        assertEquals(-1, reply.getIntValue("ret"));
        assertEquals(1, data(reply).getIntValue("response"));
        page.handle("{\"id\":\"25\",\"command\":\"psRequestPermission\",\"args\":\"{}\"}");
        assertEquals(-4, reply(host, web).getIntValue("ret"));

        // The compliance request shows the rationale and asks; a refusal comes back as response 0.
        page.handle("{\"id\":\"26\",\"command\":\"psComplianceRequestPermission\",\"args\":\"{\\\"permission\\\":\\\"android.permission.RECORD_AUDIO\\\",\\\"rationale\\\":\\\"Voice chat\\\"}\"}");
        assertEquals(Manifest.permission.RECORD_AUDIO, J34PermissionTest.asked(host));
        host.handle("deny");
        reply = reply(host, web);
        assertEquals("26", reply.getString("handleId"));
        assertEquals(0, data(reply).getIntValue("response"));

        page.handle("{\"id\":\"27\",\"command\":\"psOpenSetting\",\"args\":\"{}\"}");
        assertEquals(0, reply(host, web).getIntValue("ret"));
        assertNotNull(host.await(line -> line.startsWith("activity started") && line.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), 2000));

        // Saving an image needs the media permission: refused, it says so with status -2.
        page.handle("{\"id\":\"28\",\"command\":\"psSaveImage\",\"args\":\"{\\\"img\\\":\\\"" + PNG + "\\\"}\"}");
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, J34PermissionTest.asked(host));
        host.handle("deny");
        reply = reply(host, web);
        assertEquals(-1, reply.getIntValue("ret"));
        assertEquals(-2, data(reply).getIntValue("status"));

        // Sharing to Twitter without its app: the page hears the share plugin's "app uninstalled".
        page.handle("{\"id\":\"29\",\"command\":\"psSocialShare\",\"args\":\"{\\\"type\\\":24,\\\"shareId\\\":5,\\\"text\\\":\\\"hi\\\"}\"}");
        reply = reply(host, web);
        assertEquals("29", reply.getString("handleId"));
        assertEquals(0, reply.getIntValue("ret"));
        assertEquals(-3, data(reply).getIntValue("ret"));
        assertEquals(5, data(reply).getIntValue("shareId"));

        page.handle("{\"id\":\"30\",\"command\":\"psRefresh\",\"args\":\"{}\"}");
        assertEquals("30", reply(host, web).getString("handleId"));
        assertEquals(1, web.getReloadInvocations());

        // Logging out closes the page and tells the game the login is no longer valid.
        page.handle("{\"id\":\"31\",\"command\":\"psLogOut\",\"args\":\"{}\"}");
        assertEquals("31", reply(host, web).getString("handleId"));
        assertEquals(0, host.answer("papersdk://api/account/login/invalid", 5000).getIntValue("ret"));
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));
        assertNull(host.activity().findViewById(R.id.pcsdk_webview));

        // Back goes back in the page's history, and closes the page at its first one.
        host.route("papersdk://view/webview", "{\"url\":\"" + server + "/event.html\",\"style\":\"view\"}");
        host.answer("papersdk://view/webview", 5000);
        page = host.activity().findViewById(R.id.pcsdk_webview);
        web = shadowOf(page.getWebView());
        // (Robolectric's web view keeps no history of its own: the page went on to a second one)
        web.pushEntryToHistory(server + "/event.html");
        web.pushEntryToHistory(server + "/event2.html");
        page.handle("{\"id\":\"32\",\"command\":\"psWebBack\",\"args\":\"{}\"}");
        assertEquals(0, reply(host, web).getIntValue("ret"));
        assertEquals(1, web.getGoBackInvocations());
        assertNotNull(host.activity().findViewById(R.id.pcsdk_webview));
        page.handle("{\"id\":\"33\",\"command\":\"psWebBack\",\"args\":\"{}\"}");
        assertEquals(0, reply(host, web).getIntValue("ret"));
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));
        assertNull(host.activity().findViewById(R.id.pcsdk_webview));
    }

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private static JSONObject data(JSONObject reply) throws Exception {
        return JSON.parseObject(URLDecoder.decode(reply.getString("data"), "UTF-8"));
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
