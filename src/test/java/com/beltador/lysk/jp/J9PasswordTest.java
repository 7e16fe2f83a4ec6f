package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: password reset (either, phone, email) and account exists. */
@RunWith(RobolectricTestRunner.class)
public class J9PasswordTest {

    /**
     * Asserts the code was sent before returning it, so a failed send shows up here and not as a
     * wrong code later.
     */
    private static String code(GameHost host, String account) throws Exception {
        assertEquals(0, host.ask("account/code", "{\"account\":\"" + account + "\"}").getIntValue("ret"));
        return AccountEndpoints.codeSentTo(account);
    }

    private static int login(GameHost host, String account, String password) throws Exception {
        return host.ask("account/passwordlogin", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}").getIntValue("ret");
    }

    @Test
    public void resetsPasswordsAndTellsWhetherAnAccountExists() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        assertEquals(0, host.ask("account/register", "{\"account\":\"dan@example.com\",\"verifyCode\":\""
                + code(host, "dan@example.com") + "\",\"password\":\"first1\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/register", "{\"account\":\"13700137000\",\"verifyCode\":\""
                + code(host, "13700137000") + "\",\"password\":\"first2\"}").getIntValue("ret"));

        JSONObject exists = host.ask("account/exists", "{\"account\":\"dan@example.com\"}");
        assertEquals(0, exists.getIntValue("ret"));
        assertTrue(exists.getBooleanValue("exists"));
        // An unknown account still answers but reports exists as false.
        assertFalse(host.ask("account/exists", "{\"account\":\"nobody@example.com\"}").getBooleanValue("exists"));

        // Each reset needs a fresh code.
        assertEquals(0, host.ask("account/resetpass", "{\"account\":\"dan@example.com\",\"code\":\""
                + code(host, "dan@example.com") + "\",\"password\":\"second1\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/resetpass/email", "{\"account\":\"dan@example.com\",\"code\":\""
                + code(host, "dan@example.com") + "\",\"password\":\"third1\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/resetpass/phone", "{\"account\":\"13700137000\",\"code\":\""
                + code(host, "13700137000") + "\",\"password\":\"second2\"}").getIntValue("ret"));
        assertEquals(0, login(host, "dan@example.com", "third1"));
        // After the resets only the last password logs in; an old one gets 1010.
        assertEquals(1010, login(host, "dan@example.com", "first1"));
        assertEquals(0, login(host, "13700137000", "second2"));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        assertEquals(-4, host.ask("account/exists", "{\"account\":\"\"}").getIntValue("ret"));
        // A reset type the router does not accept answers -4.
        assertEquals(-4, host.ask("account/resetpass", "{\"account\":\"x@example.com\",\"code\":\"1\",\"password\":\"p\",\"type\":5}").getIntValue("ret"));
        // With no account, reset answers -1.
        assertEquals(-1, host.ask("account/resetpass", "{\"code\":\"1\",\"password\":\"secret\",\"type\":2}").getIntValue("ret"));
        // Resetting by email for an account that was never registered answers 1009.
        assertEquals(1009, host.ask("account/resetpass/email", "{\"account\":\"x@example.com\",\"code\":\"1\",\"password\":\"secret\"}").getIntValue("ret"));
        // Registration is not checked here; the login at the end shows it worked.
        host.ask("account/register", "{\"account\":\"eve@example.com\",\"verifyCode\":\"" + code(host, "eve@example.com") + "\",\"password\":\"first1\"}");
        String sent = code(host, "eve@example.com");
        // Picks a code that is sure to differ from the one sent.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        assertEquals(1004, host.ask("account/resetpass/email", "{\"account\":\"eve@example.com\",\"code\":\"" + wrong
                + "\",\"password\":\"second1\"}").getIntValue("ret"));
        // A refused reset leaves the old password in force.
        assertEquals(0, login(host, "eve@example.com", "first1"));
    }
}
