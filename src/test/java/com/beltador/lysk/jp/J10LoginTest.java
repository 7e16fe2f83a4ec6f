package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: login by password and by phone code, plain and youth (the youth routes check POST /v1/youth/checklogin). */
@RunWith(RobolectricTestRunner.class)
public class J10LoginTest {

    /**
     * Requests a code for the phone, then reads the code the local server sent to it. Call this
     * right before the request that uses the code.
     */
    private static String code(GameHost host, String phone) throws Exception {
        assertEquals(0, host.ask("account/phonecode", "{\"phone\":\"" + phone + "\"}").getIntValue("ret"));
        return AccountEndpoints.codeSentTo(phone);
    }

    /**
     * Counts youth check requests the server got. Each youth login adds one; plain logins add
     * none.
     */
    private static long youthChecks(GameHost host) {
        return host.count("/v1/youth/checklogin");
    }

    @Test
    public void logsInByPasswordAndByPhoneCode() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // phone code login registers a new phone account
        JSONObject first = host.ask("account/regloginphone", "{\"phone\":\"13600136000\",\"verifyCode\":\"" + code(host, "13600136000") + "\"}");
        assertEquals(0, first.getIntValue("ret"));
        assertEquals(1, first.getIntValue("isnew"));
        assertEquals(first.getString("nid"), PCUser.getInstance().getNid());
        // The youth route on the same phone must give back the same nid and a youth_msg, and add
        // exactly one youth check.
        JSONObject again = host.ask("account/youth/regloginphone", "{\"phone\":\"13600136000\",\"verifyCode\":\"" + code(host, "13600136000") + "\"}");
        assertEquals(0, again.getIntValue("ret"));
        assertEquals(first.getString("nid"), again.getString("nid"));
        assertTrue(again.containsKey("youth_msg"));
        assertEquals(1, youthChecks(host));

        // password login, plain and youth
        host.ask("account/emailcode", "{\"email\":\"fay@example.com\"}");
        host.ask("account/regemail", "{\"account\":\"fay@example.com\",\"code\":\"" + AccountEndpoints.codeSentTo("fay@example.com")
                + "\",\"password\":\"secret1\"}");
        JSONObject plain = host.ask("account/passwordlogin", "{\"account\":\"fay@example.com\",\"password\":\"secret1\"}");
        assertEquals(0, plain.getIntValue("ret"));
        assertEquals(plain.getString("token"), PCUser.getInstance().getToken());
        JSONObject youth = host.ask("account/youth/passwordlogin", "{\"account\":\"fay@example.com\",\"password\":\"secret1\"}");
        assertEquals(0, youth.getIntValue("ret"));
        assertEquals(plain.getString("nid"), youth.getString("nid"));
        assertTrue(youth.containsKey("youth_msg"));
        // The second youth login brings the youth check count to 2.
        assertEquals(2, youthChecks(host));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        assertEquals(1009, host.ask("account/passwordlogin", "{\"account\":\"nobody@example.com\",\"password\":\"secret1\"}").getIntValue("ret"));
        // An empty password is refused with -4, while an unknown account with a password gets
        // 1009.
        assertEquals(-4, host.ask("account/passwordlogin", "{\"account\":\"nobody@example.com\",\"password\":\"\"}").getIntValue("ret"));
        String sent = code(host, "13500135000");
        // Picks whichever of two fixed codes differs from the sent one, so this code is always
        // wrong.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        assertEquals(1004, host.ask("account/regloginphone", "{\"phone\":\"13500135000\",\"verifyCode\":\"" + wrong + "\"}").getIntValue("ret"));
        JSONObject youth = host.ask("account/youth/passwordlogin", "{\"account\":\"nobody@example.com\",\"password\":\"secret1\"}");
        assertEquals(1009, youth.getIntValue("ret"));
        // A failed youth login carries no youth_msg and makes no youth check, so the count stays
        // 0.
        assertFalse(youth.containsKey("youth_msg"));
        assertEquals(0, youthChecks(host));
    }
}
