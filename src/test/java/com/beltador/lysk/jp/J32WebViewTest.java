package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** J32: papersdk://view/webview in the "view" style over the game, with hide, show, js, toJs and close. */
@RunWith(RobolectricTestRunner.class)
public class J32WebViewTest {

    @Test
    public void viewStyleWebView() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        String page = host.server.url() + "/event.html";

        host.route("papersdk://view/webview", "{\"url\":\"" + page + "\",\"style\":\"view\"}");
        assertEquals(0, host.answer("papersdk://view/webview", 5000).getIntValue("ret"));
        WebViewLayout layout = host.activity().findViewById(R.id.pcsdk_webview);
        assertNotNull(layout);
        WebView web = layout.getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertEquals(layout, shadow.getJavascriptInterface("androidBridge"));

        host.route("papersdk://view/webview/toJs", "{\"args\":\"a'b\"}");
        assertEquals(0, host.answer("papersdk://view/webview/toJs", 5000).getIntValue("ret"));
        assertEquals("javascript:onNativeEvent('gameActivity', 'a%27b')", shadow.getLastEvaluatedJavascript());
        host.route("papersdk://view/webview/toJs", "{}");
        assertEquals(-4, host.answer("papersdk://view/webview/toJs", 5000).getIntValue("ret"));

        host.route("papersdk://view/webview/js", "{\"script\":\"refresh()\"}");
        host.idle();
        assertEquals("javascript:refresh()", shadow.getLastEvaluatedJavascript());

        host.route("papersdk://view/webview/hide", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/hide", 5000).getIntValue("ret"));
        assertEquals(View.GONE, layout.getVisibility());
        host.route("papersdk://view/webview/show", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/show", 5000).getIntValue("ret"));
        assertEquals(View.VISIBLE, layout.getVisibility());

        // A later page fails to load: the error view shows with its retry button.
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(web, page);
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page);
        assertEquals(View.VISIBLE, layout.getNetworkErrorLayout().getVisibility());
        assertEquals(View.VISIBLE, layout.getRefreshButton().getVisibility());
        // A posted page is reloaded: the web view is told once not to send it again.
        Handler webCore = new Handler(Looper.getMainLooper());
        client.onFormResubmission(web, webCore.obtainMessage(1), webCore.obtainMessage(2));
        assertTrue(webCore.hasMessages(1));
        assertFalse(webCore.hasMessages(2));

        host.route("papersdk://view/webview/jsNotification", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/jsNotification", 5000).getIntValue("ret"));

        host.route("papersdk://view/webview/close", "{}");
        assertEquals(0, host.answer("papersdk://view/webview/close", 5000).getIntValue("ret"));
        assertEquals(0, host.answer("papersdk://view/webview/closed", 5000).getIntValue("ret"));
        assertNull(host.activity().findViewById(R.id.pcsdk_webview));

        // The activity style starts WebviewActivity; an empty url is refused.
        host.route("papersdk://view/webview", "{\"url\":\"https://example.invalid/page\"}");
        assertEquals(0, host.answer("papersdk://view/webview", 5000).getIntValue("ret"));
        assertNotNull(host.await(line -> line.startsWith("activity started") && line.contains("WebviewActivity"), 3000));
        host.route("papersdk://view/webview", "{\"url\":\"\"}");
        assertEquals(-4, host.answer("papersdk://view/webview", 5000).getIntValue("ret"));
    }
}
