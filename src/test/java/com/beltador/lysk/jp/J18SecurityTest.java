package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: security (safe) accounts: get, send and verify a safe code, bind, change by the current one, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class J18SecurityTest {

    /** Has a code sent to an address (account/code), as the player would, and reads it from the "message". */
    private static String code(GameHost host, String address) throws Exception {
        // Asserts that the send succeeded before reading the code.
        assertEquals(0, host.ask("account/code", "{\"account\":\"" + address + "\"}").getIntValue("ret"));
        return AccountEndpoints.codeSentTo(address);
    }

    private static void register(GameHost host, String account, String password) throws Exception {
        assertEquals(0, host.ask("account/register", "{\"account\":\"" + account + "\",\"verifyCode\":\""
                + code(host, account) + "\",\"password\":\"" + password + "\"}").getIntValue("ret"));
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void bindsASafePhoneResetsThePasswordWithItAndChangesItToAnEmail() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        register(host, "sara@example.com", "first1");

        String main = code(host, "sara@example.com");
        String safe = code(host, "13911112222");
        // Left open, so that callers append the safe code and close the JSON.
        String bind = "{\"account\":\"sara@example.com\",\"code\":\"" + main + "\",\"type\":0,"
                + "\"safeAccount\":\"13911112222\",\"safeType\":0,\"safeCode\":\"";
        // the player mistypes the safe phone's code once
        assertEquals(1504, host.ask("account/security/bind/account", bind + wrong(safe) + "\"}").getIntValue("ret"));
        // The refused try does not use up the safe code, which binds here.
        assertEquals(0, host.ask("account/security/bind/account", bind + safe + "\"}").getIntValue("ret"));

        JSONObject info = host.ask("account/security/get", "{\"account\":\"sara@example.com\",\"type\":2}");
        assertEquals(0, info.getIntValue("ret"));
        // The phone is masked to its first 3 and last 4 digits: "13911112222" gives "139****2222".
        assertEquals("139****2222", info.getString("safephone"));
        assertEquals("", info.getString("safeemail"));

        // Left open, so that callers add keys and close the JSON.
        String account = "{\"account\":\"sara@example.com\",\"type\":2,\"safeType\":1";
        assertEquals(0, host.ask("account/security/code/send", account + "}").getIntValue("ret"));
        // With safeType 1, the code reaches the safe phone bound above.
        String sent = AccountEndpoints.codeSentTo("13911112222");
        assertEquals(0, host.ask("account/security/code/verify", account + ",\"safeCode\":\"" + sent + "\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/security/resetpass", account + ",\"safeCode\":\"" + sent
                + "\",\"password\":\"second1\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/passwordlogin", "{\"account\":\"sara@example.com\",\"password\":\"second1\"}").getIntValue("ret"));

        assertEquals(0, host.ask("account/security/code/send", account + "}").getIntValue("ret"));
        // The reset used up the earlier code, so a new one is sent for the change.
        String current = AccountEndpoints.codeSentTo("13911112222");
        String newSafe = code(host, "sara.safe@example.com");
        assertEquals(0, host.ask("account/security/bind/secuity", "{\"account\":\"sara@example.com\",\"type\":2,"
                + "\"currSafeType\":1,\"currSafeCode\":\"" + current + "\",\"safeAccount\":\"sara.safe@example.com\","
                + "\"safeType\":2,\"safeCode\":\"" + newSafe + "\"}").getIntValue("ret"));
        info = host.ask("account/security/get", "{\"account\":\"sara@example.com\",\"type\":0}");
        assertEquals("sar****@example.com", info.getString("safeemail"));
        // The change replaces the safe phone with the email.
        assertEquals("", info.getString("safephone"));
    }

    @Test
    public void theAppChecksWhatItSendsAndTheServerRefusesWhatDoesNotMatch() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        register(host, "13922223333", "first1");

        // the app's own checks: required keys, the account's form against type, the safe type, the safe account's form
        assertEquals(-4, host.ask("account/security/get", "{\"type\":0}").getIntValue("ret"));
        // type 2 with a phone-number account is refused.
        assertEquals(-4, host.ask("account/security/get", "{\"account\":\"13922223333\",\"type\":2}").getIntValue("ret"));
        // safeType 3 is out of range.
        assertEquals(-4, host.ask("account/security/code/send", "{\"account\":\"13922223333\",\"type\":1,\"safeType\":3}").getIntValue("ret"));
        // code/verify refuses safeType 0, though resetpass sends it on to the server.
        assertEquals(-4, host.ask("account/security/code/verify", "{\"account\":\"13922223333\",\"type\":1,\"safeType\":0,\"safeCode\":\"1\"}").getIntValue("ret"));
        assertEquals(-4, host.ask("account/security/bind/account", "{\"account\":\"13922223333\",\"type\":1,\"code\":\"1\","
                + "\"safeAccount\":\"not-an-address\",\"safeType\":0,\"safeCode\":\"1\"}").getIntValue("ret"));
        // "bind/secuity" is the route's name as served; here a phone number given with safeType 2
        // is refused.
        assertEquals(-4, host.ask("account/security/bind/secuity", "{\"account\":\"13922223333\",\"type\":1,\"currSafeType\":1,"
                + "\"currSafeCode\":\"1\",\"safeAccount\":\"13944445555\",\"safeType\":2,\"safeCode\":\"1\"}").getIntValue("ret"));
        // None of the refused requests reached a server path containing "safe".
        assertEquals(0, host.server.requests.stream().filter(r -> r.path.contains("safe")).count());

        // the server: unknown accounts, no safe account yet, a wrong main code
        assertEquals(1009, host.ask("account/security/get", "{\"account\":\"nobody@example.com\",\"type\":0}").getIntValue("ret"));
        // 1502: the account has no safe account of that kind yet.
        assertEquals(1502, host.ask("account/security/code/send", "{\"account\":\"13922223333\",\"type\":1,\"safeType\":2}").getIntValue("ret"));
        String safe = code(host, "tom.safe@example.com");
        String bind = "{\"account\":\"13922223333\",\"type\":1,\"safeAccount\":\"tom.safe@example.com\",\"safeType\":2,"
                + "\"safeCode\":\"" + safe + "\",\"country\":\"JP\",\"code\":\"";
        String main = code(host, "13922223333");
        assertEquals(1004, host.ask("account/security/bind/account", bind + wrong(main) + "\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/security/bind/account", bind + main + "\"}").getIntValue("ret"));
        // The country is passed to the server as given.
        assertEquals("JP", host.last("/v1/bindsafe").param("country"));
        assertEquals("tom.safe@example.com", host.last("/v1/bindsafe").param("safeemail"));
        // binding again goes through the current safe account
        assertEquals(1503, host.ask("account/security/bind/account", bind + code(host, "13922223333") + "\"}").getIntValue("ret"));

        // the safe type goes to the server as 3 - safeType (1 the safe email there); 0 becomes 3 and is refused
        String account = "{\"account\":\"13922223333\",\"type\":1,\"password\":\"second1\",\"safeType\":";
        assertEquals(0, host.ask("account/security/code/send", "{\"account\":\"13922223333\",\"type\":1,\"safeType\":2}").getIntValue("ret"));
        String sent = AccountEndpoints.codeSentTo("tom.safe@example.com");
        assertEquals(1501, host.ask("account/security/resetpass", account + "0,\"safeCode\":\"" + sent + "\"}").getIntValue("ret"));
        // safeType 0 is sent as safetype 3.
        assertEquals("3", host.last("/v1/resetpasssafe").param("safetype"));
        // safeType 1 is sent as 2, and the account has no safe phone, so 1502.
        assertEquals(1502, host.ask("account/security/resetpass", account + "1,\"safeCode\":\"" + sent + "\"}").getIntValue("ret"));
        assertEquals("2", host.last("/v1/resetpasssafe").param("safetype"));
        // A wrong code at verify gets 1504 but leaves the sent code usable.
        assertEquals(1504, host.ask("account/security/code/verify", "{\"account\":\"13922223333\",\"type\":1,\"safeType\":2,"
                + "\"safeCode\":\"" + wrong(sent) + "\"}").getIntValue("ret"));
        // The code is accepted in lower case.
        assertEquals(0, host.ask("account/security/resetpass", account + "2,\"safeCode\":\"" + sent.toLowerCase() + "\"}").getIntValue("ret"));
        assertEquals("1", host.last("/v1/resetpasssafe").param("safetype"));
        // a safe code is used up by the reset, and the old password no longer logs in
        assertEquals(1504, host.ask("account/security/resetpass", account + "2,\"safeCode\":\"" + sent + "\"}").getIntValue("ret"));
        assertNotEquals(0, host.ask("account/passwordlogin", "{\"account\":\"13922223333\",\"password\":\"first1\"}").getIntValue("ret"));
        // With no country given, getusersafe is sent without one.
        assertFalse(host.last("/v1/getusersafe").params.containsKey("country"));
    }
}
