package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the game routes after init, and the region's client id. */
@RunWith(RobolectricTestRunner.class)
public class GameRoutesTest {

    @Test
    public void gameRoutesAnswer() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // region_client maps the region "jp" to client id 1002, which the next request then carries.
        host.route("game/update", "{\"region\":\"jp\"}");
        assertEquals(0, host.answer("game/update", 5000).getIntValue("ret"));
        // The count is taken before tlog/send, so the size check below counts only requests made
        // after it.
        int seen = host.server.requests.size();
        host.route("tlog/send", "{\"parameters\":\"Probe|1\"}");
        // clientid=1002 appears only because game/update with region "jp" ran first. With that
        // step moved after tlog/send, this await would not find the line.
        assertTrue(host.await(line -> line.startsWith("server got") && line.contains("clientid=1002"), 10000) != null);
        assertTrue(host.server.requests.size() > seen);

        host.route("game/language", "{\"languageType\":2}");
        assertEquals(0, host.answer("game/language", 5000).getIntValue("ret"));
        // Language 2 is accepted; 99 is refused with -4, the same code game/init gives an
        // unsupported language.
        host.route("game/language", "{\"languageType\":99}");
        assertEquals(-4, host.answer("game/language", 5000).getIntValue("ret"));

        host.route("game/copystring", "{\"string\":\"hello\"}");
        // game/copystring's answer is never read, so the clipboard contents are the only check on
        // that route.
        ClipboardManager clipboard = (ClipboardManager) host.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        host.route("game/exit", "{}");
        // After init, game/exit answers -9 rather than the -14 it gave before init.
        assertEquals(-9, host.answer("game/exit", 5000).getIntValue("ret"));

        host.route("sdkInfo", "{}");
        JSONObject info = host.answer("sdkInfo", 5000);
        assertEquals(0, info.getIntValue("ret"));
        assertEquals("2.0.5", info.getString("sdkVersion"));
        // Only checks that an install time is set, not its value.
        assertTrue(info.getLongValue("installTimestamp") > 0);
    }
}
