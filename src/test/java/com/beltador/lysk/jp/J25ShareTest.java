package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.webview.web.WebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

/** J25: share through the Facebook and Twitter stand-ins and the Instagram and LINE intents; "share back" when
 * the player returns; the web page's share answered to the page. */
@RunWith(RobolectricTestRunner.class)
public class J25ShareTest {

    /** The next activity the app started, or null (after what is due on the main looper; GameHost.idle would
     * take it). */
    static Intent started() {
        // Runs what is due on the main looper first, since starts are recorded there.
        // getNextStartedActivity removes what it returns, so each call yields a newer intent, or
        // null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareOpensTheAppAndIsAnsweredOnReturn() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        // The package must be installed for type 24 to reach the app.
        GameHost.install("com.twitter.android", null);

        host.route("share", "{\"type\":24,\"shareId\":7,\"text\":\"Level 10!\"}");
        Intent tweet = started();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Level 10!", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing is answered until the player returns.
        assertTrue(host.messages.stream().noneMatch(line -> line.contains("papersdk://api/share\"")));

        host.handle("back");
        JSONObject answer = host.answer("share", 5000);
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals("share back", answer.getString("msg"));
        assertEquals(7, answer.getIntValue("shareId"));
        // Reported once: the next return says nothing more.
        host.handle("back");
        Thread.sleep(300);
        host.idle();
        assertTrue(host.messages.stream().filter(line -> line.contains("papersdk://api/share\"")).count() == 1);
    }

    @Test
    public void eachPlatformAndItsMistakes() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // A mistaken type is refused.
        host.route("share", "{\"type\":99,\"shareId\":1}");
        // Type 99 is unknown and answers -9.
        assertEquals(-9, host.answer("share", 5000).getIntValue("ret"));

        // Instagram is not installed: answered at once, and no "share back" follows.
        host.route("share", "{\"type\":13,\"shareId\":2,\"text\":\"hi\"}");
        JSONObject missing = host.answer("share", 5000);
        assertEquals(-3, missing.getIntValue("ret"));
        assertEquals(2, missing.getIntValue("shareId"));
        // The answer's type differs from the routed one: 13 becomes 5 here, and 24 becomes 7
        // further down.
        assertEquals(5, missing.getIntValue("type"));
        host.handle("back");
        Thread.sleep(300);
        host.idle();
        // Two answers so far, the -9 and the -3. Returning after a failed share adds no "share
        // back".
        assertEquals(2, host.messages.stream().filter(line -> line.contains("papersdk://api/share\"")).count());

        // Facebook link without the app: the web share page.
        host.route("share", "{\"type\":12,\"shareId\":3,\"webUrl\":\"https://example.org/event\",\"title\":\"Join\"}");
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The webUrl is URL-encoded into the u parameter of the share page.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fexample.org%2Fevent"));
        host.handle("back");
        assertEquals(3, host.answer("share", 5000).getIntValue("shareId"));

        // With the Facebook app the link goes to it.
        GameHost.install("com.facebook.katana", null);
        host.route("share", "{\"type\":12,\"shareId\":4,\"webUrl\":\"https://example.org/event\",\"title\":\"Join\"}");
        Intent link = started();
        assertEquals("com.facebook.katana", link.getPackage());
        assertEquals("https://example.org/event", link.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join", link.getStringExtra(Intent.EXTRA_SUBJECT));
        host.handle("back");
        JSONObject back = host.answer("share", 5000);
        assertEquals(0, back.getIntValue("ret"));
        assertEquals(4, back.getIntValue("shareId"));

        // LINE: text and a local image through the chooser, restricted to the LINE app.
        GameHost.install("jp.naver.line.android", null);
        host.route("share", "{\"type\":15,\"shareId\":5,\"text\":\"Come play\"}");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, and the LINE package is set on that
        // inner intent.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", text.getPackage());
        assertEquals("Come play", text.getStringExtra(Intent.EXTRA_TEXT));
        host.handle("back");
        assertEquals(5, host.answer("share", 5000).getIntValue("shareId"));

        // Only the file's existence matters; a few bytes are enough.
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "shot.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        host.route("share", "{\"type\":16,\"shareId\":6,\"picturePath\":\"" + picture.getAbsolutePath() + "\"}");
        Intent image = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        // A local file is shared as a content: URI, not as a file path.
        assertEquals("content", ((android.net.Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        host.handle("back");
        assertEquals(6, host.answer("share", 5000).getIntValue("shareId"));

        // A picture on the web is downloaded and saved to the media store, with no storage permission asked on
        // Android 13+ for an app that targets it (34), and shared to LINE from there.
        host.route("share", "{\"type\":16,\"shareId\":7,\"picturePath\":\"" + host.server.url() + "/files/download?name=shot.png\"}");
        assertNotNull(host.await(line -> line.startsWith("server got GET /files/download"), 5000));
        assertNotNull(host.await(line -> line.startsWith("activity started Intent { act=android.intent.action.CHOOSER"), 5000));
        // No storage permission is requested at all.
        assertNull(shadowOf(host.activity()).getLastRequestedPermission());
        Intent saved = host.lastStarted.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(saved.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://media/"));
        host.handle("back");
        assertEquals(7, host.answer("share", 5000).getIntValue("shareId"));

        // Twitter is not installed.
        host.route("share", "{\"type\":24,\"shareId\":8,\"text\":\"x\"}");
        JSONObject noTwitter = host.answer("share", 5000);
        assertEquals(-3, noTwitter.getIntValue("ret"));
        assertEquals(7, noTwitter.getIntValue("type"));
        // A failed share starts no activity.
        assertNull(started());
    }

    @Test
    public void webPageShareIsAnsweredToThePage() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        GameHost.install("com.twitter.android", null);
        // The page must be open so its WebViewLayout can be found.
        host.route("papersdk://view/webview", "{\"url\":\"" + host.server.url() + "/event.html\",\"style\":\"view\"}");
        host.answer("papersdk://view/webview", 5000);
        WebViewLayout page = host.activity().findViewById(R.id.pcsdk_webview);
        ShadowWebView web = shadowOf(page.getWebView());

        // args is a JSON string inside the message. id 21 comes back as handleId.
        page.handle("{\"id\":\"21\",\"command\":\"psSocialShare\",\"args\":\"{\\\"type\\\":24,\\\"shareId\\\":9,\\\"text\\\":\\\"from the page\\\"}\"}");
        assertNotNull(started());
        host.handle("back");
        JSONObject reply = reply(host, web);
        assertEquals("21", reply.getString("handleId"));
        assertEquals(0, reply.getIntValue("ret"));
        // data holds URL-encoded JSON.
        JSONObject result = JSON.parseObject(URLDecoder.decode(reply.getString("data"), "UTF-8"));
        assertEquals(9, result.getIntValue("shareId"));
        assertEquals("share back", result.getString("msg"));
        // The page's share is answered to the page only.
        assertTrue(host.messages.stream().noneMatch(line -> line.contains("papersdk://api/share\"")));
    }

    private static JSONObject reply(GameHost host, ShadowWebView web) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        String script;
        // The test waits for a script that mentions the handle id 21. Earlier scripts do not
        // count.
        while ((script = web.getLastEvaluatedJavascript()) == null || !script.contains("21")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply to the page");
            }
            host.idle();
            Thread.sleep(20);
        }
        String prefix = "javascript:onNativeMessage('";
        assertTrue(script, script.startsWith(prefix));
        // Strips the prefix and the trailing "')". For javascript:onNativeMessage('{…}') this
        // leaves {…}.
        return JSON.parseObject(script.substring(prefix.length(), script.length() - 2));
    }
}
