package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the login screen (account/login {} and account/youth/login). */
@RunWith(RobolectricTestRunner.class)
public class J12LoginScreenTest {

    /**
     * Waits up to 10 s for the exact log line of the named dialog class being shown.
     */
    private static String shown(GameHost host, String dialog) throws InterruptedException {
        return host.await(line -> line.equals("dialog shown com.beltador.login." + dialog), 10000);
    }

    /**
     * Counts how often the dialog has been shown so far. A count taken before a route shows
     * whether that route opened another one.
     */
    private static long shownCount(GameHost host, String dialog) {
        return host.messages.stream().filter(m -> m.equals("dialog shown com.beltador.login." + dialog)).count();
    }

    @Test
    public void registerInTheDialogThenTheStoredSessionLogsInAgain() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("account/login", "{}");
        assertNotNull(shown(host, "GlobalLoginDialog"));
        // The terms box must be ticked before a login button acts; mistakesResetAndClose shows the
        // toast otherwise.
        host.handle("tap protocol_cons");
        host.handle("tap login_type_1");
        assertNotNull(shown(host, "GlobalPaperDialog"));
        host.handle("tap register_now");
        assertNotNull(shown(host, "GlobalRegisterDialog"));
        // The register dialog has its own terms box, which is ticked again here.
        host.handle("tap protocol_cons");
        host.handle("fill email_et ann@example.com");
        host.handle("tap code_tv");
        // Waits for the code request to reach the server, so codeSentTo below reads the code just
        // sent.
        assertNotNull(host.await(line -> line.startsWith("server got GET /v1/emailcoderaw"), 10000));
        host.handle("fill code_et " + AccountEndpoints.codeSentTo("ann@example.com"));
        host.handle("fill pwd_et Secret123");
        host.handle("fill pwd_confirm_et Secret123");
        host.handle("tap register_and_login");
        JSONObject login = host.answer("account/login", 10000);
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(login.getString("nid"), PCUser.getInstance().getNid());
        assertNotNull(shown(host, "GlobalWelcomeDialog"));

        // the stored session logs in again: its refresh token gets a new access token, no dialog shows
        long dialogs = shownCount(host, "GlobalLoginDialog");
        host.route("account/login", "{}");
        JSONObject again = host.answer("account/login", 10000);
        assertEquals(0, again.getIntValue("ret"));
        assertEquals(login.getString("nid"), again.getString("nid"));
        // Only the refresh token is spent: /v1/token is hit exactly once and gives a different
        // access token.
        assertNotEquals(login.getString("token"), again.getString("token"));
        assertEquals(1, host.count("/v1/token"));
        // the youth route does the same, then the youth check
        host.route("account/youth/login", "{}");
        JSONObject youth = host.answer("account/youth/login", 10000);
        assertEquals(0, youth.getIntValue("ret"));
        assertEquals(login.getString("nid"), youth.getString("nid"));
        assertNotNull(youth.getJSONObject("youth_msg"));
        // Only the youth route makes a youth check, so the count is 1.
        assertEquals(1, host.count("/v1/youth/checklogin"));
        assertEquals(dialogs, shownCount(host, "GlobalLoginDialog"));

        // after logout the dialog shows again; closing it answers -2
        host.route("account/logout", "{}");
        host.answer("account/logout", 10000);
        host.route("account/login", "{}");
        // The condition is on the count, not the line, so each new log line re-checks whether
        // another login dialog has been shown.
        assertNotNull(host.await(line -> shownCount(host, "GlobalLoginDialog") > dialogs, 10000));
        host.handle("tap close_cons");
        JSONObject closed = host.answer("account/login", 10000);
        assertEquals(-2, closed.getIntValue("ret"));
    }

    /** The harmless mistakes the dialogs check for, reset password, and closing a youth login. */
    @Test
    public void mistakesResetAndClose() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("account/emailcode", "{\"email\":\"bob@example.com\"}");
        host.answer("account/emailcode", 10000);
        host.route("account/regemail", "{\"account\":\"bob@example.com\",\"code\":\""
                + AccountEndpoints.codeSentTo("bob@example.com") + "\",\"password\":\"Old12345\"}");
        assertEquals(0, host.answer("account/regemail", 10000).getIntValue("ret"));

        host.route("account/youth/login", "{}");
        assertNotNull(shown(host, "GlobalLoginDialog"));
        // a sign-in button before the terms are agreed to only asks for them
        host.handle("tap google_login");
        assertEquals("toast Please read and agree to the terms first", last(host, "toast"));
        host.handle("tap protocol_cons");
        host.handle("tap login_type_1");
        assertNotNull(shown(host, "GlobalPaperDialog"));
        // a wrong password
        host.handle("tap protocol_cons");
        host.handle("fill email_et bob@example.com");
        host.handle("fill pwd_et Wrong123");
        host.handle("tap login");
        assertNotNull(host.await(line -> line.equals("toast Incorrect email or password"), 10000));
        // The wrong password reached the server exactly once.
        assertEquals(1, host.count("/v1/login"));

        // reset: an empty email, then a wrong code, then the right one logs in
        host.handle("tap forget_pwd");
        assertNotNull(shown(host, "GlobalResetDialog"));
        // With the email empty, the dialog sends nothing. The earlier emailcode made
        // /v1/emailcoderaw count 1, and the next valid tap must make it 2, not 3.
        host.handle("tap code_tv");
        assertEquals("toast Please enter your email", last(host, "toast"));
        host.handle("fill email_et bob@example.com");
        host.handle("tap code_tv");
        assertNotNull(host.await(line -> host.count("/v1/emailcoderaw") == 2, 10000));
        String code = AccountEndpoints.codeSentTo("bob@example.com");
        // Uses a code sure to differ from the sent one, so the first reset attempt fails.
        host.handle("fill code_et " + (code.equals("000000") ? "111111" : "000000"));
        host.handle("fill pwd_et New12345");
        host.handle("fill pwd_confirm_et New12345");
        host.handle("tap register_and_login");
        assertNotNull(host.await(line -> line.equals("toast verify code error"), 10000));
        // Only the code is filled again; the new password fields keep their values.
        host.handle("fill code_et " + code);
        host.handle("tap register_and_login");
        JSONObject login = host.answer("account/youth/login", 10000);
        assertEquals(0, login.getIntValue("ret"));
        assertNotNull(login.getJSONObject("youth_msg"));

        // closing the dialog of a youth login answers -2 there
        host.route("account/logout", "{}");
        host.answer("account/logout", 10000);
        // Taken after logout, so the await below waits for a newly shown login dialog.
        long dialogs = shownCount(host, "GlobalLoginDialog");
        host.route("account/youth/login", "{}");
        assertNotNull(host.await(line -> shownCount(host, "GlobalLoginDialog") > dialogs, 10000));
        host.handle("tap close_cons");
        assertEquals(-2, host.answer("account/youth/login", 10000).getIntValue("ret"));
        assertEquals("toast Login cancelled", last(host, "toast"));
    }

    /**
     * Returns the latest logged line of the given kind, or null if there is none. The trailing
     * space keeps a kind from matching a longer word that starts the same.
     */
    private static String last(GameHost host, String kind) {
        String found = null;
        for (String line : host.messages) {
            if (line.startsWith(kind + " ")) {
                found = line;
            }
        }
        return found;
    }
}
