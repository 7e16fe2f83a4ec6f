package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.ui.webview.WebviewJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J32: papersdk://view/webview in the activity style: WebviewActivity with its "androidBridge", and the
 * close, hide, show, js, toJs and jsNotification routes on it; "closed" once it is gone. */
@RunWith(RobolectricTestRunner.class)
public class J32ActivityWebViewTest {

    @Test
    public void activityStyleWebView() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // A data: URL, so loading the page needs no server.
        String page = "data:text/html,<title>Event</title><p>event</p>";

        // "extra" is kept and handed back to the page when it asks with psAppExtra.
        host.route("papersdk://view/webview", "{\"url\":\"" + page + "\",\"extra\":\"from-game\"}");
        assertEquals(0, host.answer("papersdk://view/webview", 5000).getIntValue("ret"));
        ActivityController<WebviewActivity> web = launch(host);
        WebView view = web.get().getWebView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The default user agent has " DeutolsWebSDK/1001/" added to it.
        assertTrue(view.getSettings().getUserAgentString().contains(" DeutolsWebSDK/1001/"));
        WebviewJsBridge bridge = (WebviewJsBridge) shadow.getJavascriptInterface("androidBridge");
        assertNotNull(bridge);

        // The game's calls reach the page.
        host.route("papersdk://view/webview/toJs", "{\"args\":\"a'b\"}");
        assertEquals(0, host.answer("papersdk://view/webview/toJs", 5000).getIntValue("ret"));
        // toJs wraps args in single quotes and percent-encodes them. Here 'b becomes %27b, so the
        // quote can't end the string.
        assertEquals("javascript:onNativeEvent('gameActivity', 'a%27b')", shadow.getLastEvaluatedJavascript());
        host.route("papersdk://view/webview/js", "{\"script\":\"refresh()\"}");
        assertEquals(0, host.answer("papersdk://view/webview/js", 5000).getIntValue("ret"));
        assertEquals("javascript:refresh()", shadow.getLastEvaluatedJavascript());
        host.route("papersdk://view/webview/js", "{}");
        // js without a script is refused with -4.
        assertEquals(-4, host.answer("papersdk://view/webview/js", 5000).getIntValue("ret"));
        // An activity has no hide/show of its own: both answer and leave it as it is.
        host.route("papersdk://view/webview/hide", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/hide", 5000).getIntValue("ret"));
        host.route("papersdk://view/webview/show", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/show", 5000).getIntValue("ret"));
        assertFalse(web.get().isFinishing());

        // The page talks through the bridge: the game's extra comes back; a notification goes to the game.
        bridge.handle("{\"id\":\"1\",\"command\":\"psAppExtra\",\"args\":\"{}\"}");
        host.idle();
        String script = shadow.getLastEvaluatedJavascript();
        String prefix = "javascript:onNativeMessage('";
        assertTrue(script, script.startsWith(prefix));
        // Cuts the prefix and the closing "')" (2 characters) to leave the reply JSON.
        JSONObject reply = JSON.parseObject(script.substring(prefix.length(), script.length() - 2));
        assertEquals("1", reply.getString("handleId"));
        // data is URL-encoded JSON and holds the extra given when the page was opened.
        assertEquals("from-game", JSON.parseObject(java.net.URLDecoder.decode(reply.getString("data"), "UTF-8")).getString("extra"));
        bridge.handle("{\"id\":\"2\",\"command\":\"psJsNotification\",\"args\":\"{\\\"event\\\":\\\"won\\\"}\"}");
        // psJsNotification reaches the game as a jsNotification answer carrying the page's args.
        JSONObject note = host.answer("papersdk://view/webview/jsNotification", 5000);
        assertEquals(0, note.getIntValue("ret"));
        assertTrue(note.toJSONString(), note.toJSONString().contains("won"));
        // The game may also send jsNotification itself, and it answers 0.
        host.route("papersdk://view/webview/jsNotification", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/jsNotification", 5000).getIntValue("ret"));

        // close finishes it; once the system has destroyed it the game hears "closed".
        host.route("papersdk://view/webview/close", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/close", 5000).getIntValue("ret"));
        assertTrue(web.get().isFinishing());
        // (the host destroys a finished activity, as the system does)
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));
        // "closed" comes only after destruction, not on close.
        assertTrue(web.get().isDestroyed());
    }

    @Test
    public void plainHttpPageIsRefused() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // The page is served over plain http by the host's server.
        host.server.on("/notice.html", request -> "<title>Notice</title>");
        String page = host.server.url() + "/notice.html";

        // The page's address is probed first (for a redirect to https); a plain http page is not opened.
        host.route("papersdk://view/webview", "{\"url\":\"" + page + "\",\"style\":\"activity\"}");
        assertEquals(0, host.answer("papersdk://view/webview", 5000).getIntValue("ret"));
        ActivityController<WebviewActivity> web = launch(host);
        long end = System.currentTimeMillis() + 5000;
        // Polls up to 5 s, idling each round, until the probe's result finishes the activity.
        while (!web.get().isFinishing() && System.currentTimeMillis() < end) {
            host.idle();
            Thread.sleep(20);
        }
        assertTrue(web.get().isFinishing());
        // The probe did reach the server before the page was refused.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/notice.html")));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.beltador.gamelib.R.string.pcsdk_webview_httpurl),
                ShadowToast.getTextOfLatestToast());
        // The refused page is never loaded into the WebView.
        assertEquals(null, shadowOf(web.get().getWebView()).getLastLoadedUrl());
        // "closed" is still sent when the activity ends this way.
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));
    }

    /** Starts the WebviewActivity the route asked for, as the system does. */
    @SuppressWarnings("unchecked")
    static ActivityController<WebviewActivity> launch(GameHost host) throws Exception {
        // Waits up to 3 s for the host's "activity started" line before opening the activity it
        // recorded.
        assertNotNull(host.await(line -> line.startsWith("activity started") && line.contains("WebviewActivity"), 3000));
        return (ActivityController<WebviewActivity>) host.open();
    }
}
