package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the risk check (POST /v2/riskinfo) and the captcha (init, the captcha stand-in's dialog, verify) that
 * the server's client config asks for before a login.
 */
@RunWith(RobolectricTestRunner.class)
public class J21RiskTest {

    /**
     * The route is sent first, then the test waits up to 15 s for its answer.
     */
    private static JSONObject ask(GameHost host, String route, String json) throws Exception {
        host.route(route, json);
        return host.answer(route, 15000);
    }

    /**
     * The verify code is read with codeSentTo, so emailcode has to run before regemail.
     */
    private static void register(GameHost host, String email) throws Exception {
        ask(host, "account/emailcode", "{\"email\":\"" + email + "\"}");
        assertEquals(0, ask(host, "account/regemail", "{\"account\":\"" + email + "\",\"password\":\"secret1\",\"code\":\""
                + AccountEndpoints.codeSentTo(email) + "\"}").getIntValue("ret"));
    }

    /** Logs in by password, pressing the captcha dialog's button when one shows (pressing null expects none). */
    private static JSONObject login(GameHost host, String email, String press) throws Exception {
        // Only messages from this login on are searched, so a dialog from an earlier login is not
        // counted.
        int from = host.messages.size();
        host.route("account/passwordlogin", "{\"account\":\"" + email + "\",\"password\":\"secret1\"}");
        if (press != null) {
            // The test waits up to 15 s for the dialog but presses anyway. If no dialog came, the
            // check below fails.
            long end = System.currentTimeMillis() + 15000;
            while (host.messages.subList(from, host.messages.size()).stream().noneMatch(m -> m.startsWith("dialog shown"))
                    && System.currentTimeMillis() < end) {
                host.idle();
                Thread.sleep(20);
            }
            host.press(press);
        }
        JSONObject answer = host.answer("account/passwordlogin", 15000);
        // This fails both when a dialog shows with nothing to press and when an expected dialog
        // never shows.
        assertEquals(press != null, host.messages.subList(from, host.messages.size()).stream()
                .anyMatch(m -> m.startsWith("dialog shown")));
        return answer;
    }

    @Test
    public void riskCheckAsksNewDeviceForCaptcha() throws Exception {
        GameHost host = new GameHost(System.out);
        // Compare captchaOnListedPathsOnly, which sets risk_check without risk_control and sees no
        // /v2/riskinfo call.
        host.server.clientConfig.put("risk_check", 1);
        host.server.clientConfig.put("risk_control", 2);
        host.start();
        host.init();
        register(host, "rita@example.com");

        // a device the account never proved itself on: captcha first, then the login goes out
        JSONObject first = login(host, "rita@example.com", "Verify");
        assertEquals(0, first.getIntValue("ret"));
        GameServer.Request risk = host.last("/v2/riskinfo");
        assertEquals("2", risk.param("type"));
        assertEquals("rita@example.com", risk.param("account"));
        assertTrue(risk.param("devicetoken").startsWith("2_"));
        // "1" marks a captcha raised by the risk check; a listed path gives "0" instead.
        assertEquals("1", host.last("/v1/risk/captchainit").param("isriskhandle"));
        // One verify and one login: the captcha was solved before the login went out.
        assertEquals(1, host.count("/v1/risk/captchaverify"));
        assertEquals(1, host.count("/v1/login"));

        // the same device again: no captcha
        assertEquals(0, login(host, "rita@example.com", null).getIntValue("ret"));
        // The risk check still runs on each login (2 so far), but no second captcha init follows.
        assertEquals(2, host.count("/v2/riskinfo"));
        assertEquals(1, host.count("/v1/risk/captchainit"));

        // another account on this device: the player closes the captcha (harmless mistake), the login is not sent
        register(host, "sam@example.com");
        JSONObject closed = login(host, "sam@example.com", "Cancel");
        // Cancel answers -1 with a msg starting "closed", and /v1/login stays at 2.
        assertEquals(-1, closed.getIntValue("ret"));
        assertTrue(closed.getString("msg").startsWith("closed"));
        assertEquals(2, host.count("/v1/login"));
        // and passes it when trying again
        assertEquals(0, login(host, "sam@example.com", "Verify").getIntValue("ret"));
        // The retry sends the login: 3.
        assertEquals(3, host.count("/v1/login"));
    }

    @Test
    public void captchaOnListedPathsOnly() throws Exception {
        GameHost host = new GameHost(System.out);
        host.server.clientConfig.put("jiyan_check_apis", new JSONArray().fluentAdd("/v1/login"));
        host.server.clientConfig.put("jiyan_rate", 100);
        // the risk check wants a provider too: without one there is none
        host.server.clientConfig.put("risk_check", 1);
        host.start();
        host.init();
        register(host, "tom@example.com");
        // Registering does not touch the listed path, so no captcha init has happened yet.
        assertEquals(0, host.count("/v1/risk/captchainit"));

        // a listed path: the captcha comes first (a plain check, not a risk handle)
        assertEquals(0, login(host, "tom@example.com", "Verify").getIntValue("ret"));
        GameServer.Request init = host.last("/v1/risk/captchainit");
        assertNotNull(init);
        assertEquals("0", init.param("isriskhandle"));
        assertEquals("tom@example.com", init.param("account"));
        // solved once: the server lets the next check pass without a dialog
        assertEquals(0, login(host, "tom@example.com", null).getIntValue("ret"));
        // A second init (2) but no second verify (1): the check passes without a dialog.
        assertEquals(2, host.count("/v1/risk/captchainit"));
        assertEquals(1, host.count("/v1/risk/captchaverify"));

        // a guest login reaches the same path through a call marked to skip the captcha
        assertEquals(0, ask(host, "account/login", "{\"accountType\":3}").getIntValue("ret"));
        // Still 2 inits, and no risk check ran during the whole test.
        assertEquals(2, host.count("/v1/risk/captchainit"));
        assertEquals(0, host.count("/v2/riskinfo"));
    }
}
