package com.beltador.lysk.jp;

import static com.beltador.lysk.jp.J25ShareTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: waking up WeChat/QQ, following on Weibo/Bilibili ("follow back" on return), the install check. */
@RunWith(RobolectricTestRunner.class)
public class J26WakeUpTest {

    /**
     * Sends the route and waits up to 5 s for its answer. Routes that start an app skip this
     * helper so the started intent can be read before the answer is awaited.
     */
    private static JSONObject ask(GameHost host, String route, String json) throws Exception {
        host.route(route, json);
        return host.answer(route, 5000);
    }

    @Test
    public void wakeUpFollowAndInstallCheck() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // "ret" is the call's status and "response" is the installed flag. Type 0 answers 0 until
        // com.tencent.mm is installed just below.
        JSONObject check = ask(host, "share/install", "{\"type\":0}");
        assertEquals(0, check.getIntValue("ret"));
        assertEquals(0, check.getIntValue("response"));
        // install is static, so the package stays installed for the host for the rest of this
        // test.
        GameHost.install("com.tencent.mm", "com.tencent.mm.Main");
        assertEquals(1, ask(host, "share/install", "{\"type\":0}").getIntValue("response"));

        host.route("share/wakeup", "{\"type\":1}");
        Intent wechat = started();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(0, host.answer("share/wakeup", 5000).getIntValue("ret"));

        // The follow answers only after the user returns: the answer is read after "back" is
        // handled, and msg is "follow back". Without the app, type 2 opens the web space page.
        host.route("share/follow", "{\"type\":2,\"bilibiliId\":\"4242\"}");
        assertEquals("https://space.bilibili.com/4242", started().getDataString());
        host.handle("back");
        JSONObject back = host.answer("share/follow", 5000);
        assertEquals(0, back.getIntValue("ret"));
        assertEquals("follow back", back.getString("msg"));
    }

    @Test
    public void eachAppAndTheMistakes() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // Mistaken types are refused.
        assertEquals(-4, ask(host, "share/install", "{\"type\":9}").getIntValue("ret"));
        assertEquals(-4, ask(host, "share/wakeup", "{\"type\":5}").getIntValue("ret"));
        assertEquals(-4, ask(host, "share/follow", "{\"type\":3}").getIntValue("ret"));

        // QQ: missing, then installed; the QQ group link needs its key.
        assertEquals(-3, ask(host, "share/wakeup", "{\"type\":2}").getIntValue("ret"));
        assertEquals(-3, ask(host, "share/wakeup", "{\"type\":3,\"qqKey\":\"k1\"}").getIntValue("ret"));
        GameHost.install("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
        assertEquals(1, ask(host, "share/install", "{\"type\":2}").getIntValue("response"));
        assertEquals(1, ask(host, "share/install", "{\"type\":3}").getIntValue("response"));
        // With QQ installed, a group wake-up without qqKey is bad input (-4), not a missing app
        // (-3).
        assertEquals(-4, ask(host, "share/wakeup", "{\"type\":3}").getIntValue("ret"));
        host.route("share/wakeup", "{\"type\":3,\"qqKey\":\"abc123\"}");
        Intent group = started();
        assertEquals("mqqopensdkapi", group.getData().getScheme());
        // The key ends the link URL-encoded, so "&k=abc123" reads as "%26k%3Dabc123".
        assertEquals(true, group.getDataString().endsWith("%26k%3Dabc123"));
        assertEquals(0, host.answer("share/wakeup", 5000).getIntValue("ret"));

        // Weibo without the app: the web page, which must be given.
        assertEquals(-4, ask(host, "share/follow", "{\"type\":1,\"weiboUid\":\"77\"}").getIntValue("ret"));
        host.route("share/follow", "{\"type\":1,\"wbPage\":\"https://weibo.com/u/77\",\"weiboUid\":\"77\"}");
        assertEquals("https://weibo.com/u/77", started().getDataString());
        // Weibo's app opens the profile page; one return reports the follow once.
        GameHost.install("com.sina.weibo", null);
        // With com.sina.weibo installed, the uid alone is enough and wbPage is not needed.
        host.route("share/follow", "{\"type\":1,\"weiboUid\":\"77\"}");
        Intent profile = started();
        assertEquals("com.sina.weibo.page.ProfileInfoActivity", profile.getComponent().getClassName());
        assertEquals("77", profile.getStringExtra("uid"));
        host.handle("back");
        assertEquals("follow back", host.answer("share/follow", 5000).getString("msg"));

        // Bilibili: the app's own link when it is installed; an empty id is refused.
        assertEquals(-4, ask(host, "share/follow", "{\"type\":2}").getIntValue("ret"));
        GameHost.install("tv.danmaku.bili", null);
        host.route("share/follow", "{\"type\":2,\"bilibiliId\":\"4242\"}");
        assertEquals("bilibili://space/4242", started().getDataString());
        host.handle("back");
        assertEquals(0, host.answer("share/follow", 5000).getIntValue("ret"));
        // This extra "back" has no follow pending and must report nothing. Only the two app
        // follows above count, because the web Weibo follow never got a "back".
        host.handle("back");
        // The sleep and idle let any late report land before the lines are counted.
        Thread.sleep(300);
        host.idle();
        assertEquals(2, host.messages.stream().filter(line -> line.contains("follow back")).count());
        assertNull(started());
    }
}
