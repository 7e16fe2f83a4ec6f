package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.JSBridge;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** J31: papersdk://web opens NativeWebviewActivity on the url, with the page's "PGJSBridge" object. */
@RunWith(RobolectricTestRunner.class)
public class J31NativeWebTest {

    @Test
    public void webOpensTheNativeWebView() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        String page = host.server.url() + "/notice.html";

        host.route("papersdk://web", "{\"url\":\"" + page + "\",\"title\":\"Notice\"}");
        // (taken before the host's idle reports it)
        Intent intent = null;
        // Idles the main looper for up to 5 s until the started intent appears. A host idle would
        // report the intent and use it up.
        for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(intent);
        assertEquals(NativeWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Notice", intent.getStringExtra("title"));

        // Robolectric does not launch started activities, so one is built from the intent.
        Activity web = Robolectric.buildActivity(NativeWebviewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.native_wb);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The page sees the bridge under the name "PGJSBridge".
        JSBridge bridge = (JSBridge) shadow.getJavascriptInterface("PGJSBridge");
        assertNotNull(bridge);

        // The page asks for a screenshot; the answer is run in the page.
        bridge.screenShot();
        // The screenshot result is posted. Idling runs it, and the result is loaded as a
        // javascript: URL calling onScreenShotCB with a string.
        host.idle();
        String answer = shadow.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onScreenShotCB(\""));

        // The page closes itself.
        bridge.finish();
        // finish on the bridge finishes the hosting activity.
        assertTrue(web.isFinishing());
    }
}
