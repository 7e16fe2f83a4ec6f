package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the login screen (account/login {} and account/youth/login). */
@RunWith(RobolectricTestRunner.class)
public class J12LoginScreenTest {

    private static String shown(GameHost host, String dialog) throws InterruptedException {
        return host.await(line -> line.equals("dialog shown com.beltador.login." + dialog), 10000);
    }

    private static long shownCount(GameHost host, String dialog) {
        return host.messages.stream().filter(m -> m.equals("dialog shown com.beltador.login." + dialog)).count();
    }

    private static long count(GameHost host, String path) {
        return host.server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void registerInTheDialogThenTheStoredSessionLogsInAgain() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("account/login", "{}");
        assertNotNull(shown(host, "GlobalLoginDialog"));
        host.handle("tap protocol_cons");
        host.handle("tap login_type_1");
        assertNotNull(shown(host, "GlobalPaperDialog"));
        host.handle("tap register_now");
        assertNotNull(shown(host, "GlobalRegisterDialog"));
        host.handle("tap protocol_cons");
        host.handle("fill email_et ann@example.com");
        host.handle("tap code_tv");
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
        assertTrue(!login.getString("token").equals(again.getString("token")));
        assertEquals(1, count(host, "/v1/token"));
        // the youth route does the same, then the youth check
        host.route("account/youth/login", "{}");
        JSONObject youth = host.answer("account/youth/login", 10000);
        assertEquals(0, youth.getIntValue("ret"));
        assertEquals(login.getString("nid"), youth.getString("nid"));
        assertNotNull(youth.getJSONObject("youth_msg"));
        assertEquals(1, count(host, "/v1/youth/checklogin"));
        assertEquals(dialogs, shownCount(host, "GlobalLoginDialog"));

        // after logout the dialog shows again; closing it answers -2
        host.route("account/logout", "{}");
        host.answer("account/logout", 10000);
        host.route("account/login", "{}");
        assertNotNull(host.await(line -> shownCount(host, "GlobalLoginDialog") > dialogs, 10000));
        host.handle("tap close_cons");
        JSONObject closed = host.answer("account/login", 10000);
        assertEquals(-2, closed.getIntValue("ret"));
    }
}
