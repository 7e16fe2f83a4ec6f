package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: register by email, by phone and by either, and the code routes. */
@RunWith(RobolectricTestRunner.class)
public class J8RegisterTest {

    @Test
    public void registersByEmailPhoneAndEitherWithTheCodeSent() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();

        // email: code, then register (no real name given)
        assertEquals(0, host.ask("account/emailcode", "{\"email\":\"ann@example.com\"}").getIntValue("ret"));
        String code = AccountEndpoints.codeSentTo("ann@example.com");
        assertNotNull(code);
        JSONObject reg = host.ask("account/regemail",
                "{\"account\":\"ann@example.com\",\"code\":\"" + code + "\",\"password\":\"secret1\"}");
        assertEquals(0, reg.getIntValue("ret"));
        // A successful registration returns a positive numeric id.
        assertTrue(reg.getLongValue("nid") > 0);

        // phone
        assertEquals(0, host.ask("account/phonecode", "{\"phone\":\"13800138000\"}").getIntValue("ret"));
        code = AccountEndpoints.codeSentTo("13800138000");
        assertEquals(0, host.ask("account/regphone", "{\"phone\":\"13800138000\",\"password\":\"secret2\",\"verifyCode\":\""
                + code + "\"}").getIntValue("ret"));

        // either: account/code picks email or phone by its form, account/verifycode checks it, account/register uses it
        assertEquals(0, host.ask("account/code", "{\"account\":\"bob@example.com\"}").getIntValue("ret"));
        code = AccountEndpoints.codeSentTo("bob@example.com");
        assertEquals(0, host.ask("account/verifycode", "{\"account\":\"bob@example.com\",\"code\":\"" + code + "\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/register", "{\"account\":\"bob@example.com\",\"verifyCode\":\"" + code
                + "\",\"password\":\"secret3\"}").getIntValue("ret"));
        // With an email account, account/register ends up at the register-by-email-code endpoint.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/v1/regemailbycode") && "bob@example.com".equals(r.param("account"))));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // a wrong code
        host.ask("account/phonecode", "{\"phone\":\"13900139000\"}");
        String code = AccountEndpoints.codeSentTo("13900139000");
        // Picks a code that is sure to differ from the one sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // 1004 is the answer to a wrong code, both when checking it and when registering.
        assertEquals(1004, host.ask("account/verifycode", "{\"account\":\"13900139000\",\"code\":\"" + wrong + "\"}").getIntValue("ret"));
        assertEquals(1004, host.ask("account/regphone", "{\"phone\":\"13900139000\",\"password\":\"secret2\",\"verifyCode\":\""
                + wrong + "\"}").getIntValue("ret"));
        // an empty required field, an account that is neither email nor phone, and a code route with nothing to send to
        assertEquals(-4, host.ask("account/regemail", "{\"account\":\"\",\"code\":\"1\",\"password\":\"secret1\"}").getIntValue("ret"));
        assertEquals(-4, host.ask("account/register", "{\"account\":\"nobody\",\"verifyCode\":\"1\",\"password\":\"secret1\"}").getIntValue("ret"));
        assertEquals(-4, host.ask("account/code", "{\"account\":\"nobody\"}").getIntValue("ret"));
        // With no account at all, account/code answers -1.
        assertEquals(-1, host.ask("account/code", "{\"type\":1}").getIntValue("ret"));
        // the same email twice
        host.ask("account/emailcode", "{\"email\":\"cy@example.com\"}");
        code = AccountEndpoints.codeSentTo("cy@example.com");
        assertEquals(0, host.ask("account/regemail", "{\"account\":\"cy@example.com\",\"code\":\"" + code + "\",\"password\":\"secret1\"}").getIntValue("ret"));
        // A new code is fetched so the refusal can only come from the email already being
        // registered, not from a reused code.
        host.ask("account/emailcode", "{\"email\":\"cy@example.com\"}");
        code = AccountEndpoints.codeSentTo("cy@example.com");
        // 1008 refuses a second registration of the same email.
        assertEquals(1008, host.ask("account/regemail", "{\"account\":\"cy@example.com\",\"code\":\"" + code + "\",\"password\":\"secret1\"}").getIntValue("ret"));
    }
}
