package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J19: takeover codes: index, create, takeover, the takeover screen's guest login, and takeover by a third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class J19TakeoverTest {

    /** The Facebook app's answer to the sign-in screen the app opened (the Facebook Login stand-in). */
    private static void facebookAnswers(GameHost host, String userId) {
        // Lets the route open its sign-in screen before it is looked for.
        host.idle();
        ShadowActivity.IntentForResult screen = shadowOf(host.activity()).getNextStartedActivityForResult();
        assertNotNull("no Facebook sign-in screen", screen);
        // The sign-in screen must be started with request code 64206.
        assertEquals(64206, screen.requestCode);
        // A null user id stands for a cancelled sign-in with no data.
        Intent result = userId == null ? null : new Intent().putExtra("user_id", userId).putExtra("access_token", "tk-" + userId);
        shadowOf(host.activity()).receiveResult(screen.intent, userId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        host.idle();
    }

    @Test
    public void aCodeMadeOnOneDeviceLogsInAsThatAccountOnAnother() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        JSONObject first = host.ask("account/login", "{\"accountType\":3}");
        assertEquals(0, first.getIntValue("ret"));
        String nid = first.getString("nid");
        // Kept to show later that the first device's stored password stops working.
        String oldName = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "");
        String oldPassword = PCPrefer.getString(PCPrefer.GUEST_PWD, "");

        // 1401 until a code is created.
        assertEquals(1401, host.ask("takeovercode/index", "{}").getIntValue("ret"));
        JSONObject created = host.ask("takeovercode/create", "{\"password\":\"move1234\"}");
        assertEquals(0, created.getIntValue("ret"));
        String code = created.getString("code");
        assertEquals(code, host.ask("takeovercode/index", "{}").getString("code"));
        // the account's own code, while logged in to it
        assertEquals(-6, host.ask("takeovercode/takeover", "{\"code\":\"" + code + "\",\"password\":\"move1234\"}").getIntValue("ret"));

        // the other device: a fresh guest of its own, then the code
        host.ask("account/logout", "{}");
        // generate true makes a fresh guest rather than reusing the stored one.
        JSONObject other = host.ask("takeovercode/guestlogin", "{\"generate\":true}");
        assertEquals(0, other.getIntValue("ret"));
        assertNotEquals(nid, other.getString("nid"));
        // the player mistypes the password once
        assertEquals(1403, host.ask("takeovercode/takeover", "{\"code\":\"" + code + "\",\"password\":\"move1243\"}").getIntValue("ret"));
        // The code is accepted in lower case; this answer names the account "NID", where logins
        // use "nid".
        JSONObject taken = host.ask("takeovercode/takeover", "{\"code\":\"" + code.toLowerCase() + "\",\"password\":\"move1234\"}");
        assertEquals(0, taken.getIntValue("ret"));
        assertEquals(nid, taken.getString("NID"));
        // The device takes the account's guest name.
        assertEquals(oldName, taken.getString("account"));
        // Without generate, guestlogin logs in the stored guest, which is now the account taken
        // over.
        JSONObject login = host.ask("takeovercode/guestlogin", "{}");
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(nid, login.getString("nid"));

        // the code is used up, and the first device's stored password no longer logs in
        assertEquals(1401, host.ask("takeovercode/index", "{}").getIntValue("ret"));
        host.ask("account/logout", "{}");
        // A code that was used up is answered 1403, like a wrong password.
        assertEquals(1403, host.ask("takeovercode/takeover", "{\"code\":\"" + code + "\",\"password\":\"move1234\"}").getIntValue("ret"));
        // 1010: the first device's stored password is refused after the takeover.
        assertEquals(1010, host.ask("account/passwordlogin", "{\"account\":\"" + oldName + "\",\"password\":\"" + oldPassword + "\"}").getIntValue("ret"));
    }

    @Test
    public void aThirdPartySignInTakesOverItsAccountAndTheRulesHold() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // not logged in / missing or short password
        assertEquals(-1, host.ask("takeovercode/index", "{}").getIntValue("ret"));
        assertEquals(-1, host.ask("takeovercode/create", "{\"password\":\"move1234\"}").getIntValue("ret"));
        // The missing password is refused with -4 even with no session.
        assertEquals(-4, host.ask("takeovercode/takeover", "{\"code\":\"ABC\"}").getIntValue("ret"));

        // the first device signs in with Facebook
        host.route("account/login", "{\"accountType\":5}");
        facebookAnswers(host, "fb-777");
        JSONObject facebook = host.answer("account/login", 10000);
        assertEquals(0, facebook.getIntValue("ret"));
        String nid = facebook.getString("nid");
        // -4 when the password is missing, 1402 when it is too short ("ab").
        assertEquals(-4, host.ask("takeovercode/create", "{}").getIntValue("ret"));
        assertEquals(1402, host.ask("takeovercode/create", "{\"password\":\"ab\"}").getIntValue("ret"));
        // the account it is logged in to already
        host.route("takeovercode/takeover3rd", "{\"accountType\":5}");
        facebookAnswers(host, "fb-777");
        assertEquals(-6, host.answer("takeovercode/takeover3rd", 10000).getIntValue("ret"));

        // another device, with a guest of its own, takes the Facebook account over
        host.ask("account/logout", "{}");
        assertEquals(0, host.ask("account/login", "{\"accountType\":3}").getIntValue("ret"));
        host.route("takeovercode/takeover3rd", "{\"accountType\":5}");
        facebookAnswers(host, null);
        // A cancelled sign-in answers -2.
        assertEquals(-2, host.answer("takeovercode/takeover3rd", 10000).getIntValue("ret"));
        host.route("takeovercode/takeover3rd", "{\"accountType\":5}");
        facebookAnswers(host, "fb-unknown");
        // A Facebook user with no account answers -5.
        assertEquals(-5, host.answer("takeovercode/takeover3rd", 10000).getIntValue("ret"));
        host.route("takeovercode/takeover3rd", "{\"accountType\":5}");
        facebookAnswers(host, "fb-777");
        JSONObject taken = host.answer("takeovercode/takeover3rd", 10000);
        assertEquals(0, taken.getIntValue("ret"));
        assertEquals(nid, taken.getString("NID"));
        JSONObject login = host.ask("takeovercode/guestlogin", "{}");
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(nid, login.getString("nid"));

        // a new guest the server can't make is answered too
        host.server.on("/v1/genguest", r -> GameServer.error(1011, "no guests today"));
        assertEquals(1011, host.ask("takeovercode/guestlogin", "{\"generate\":true}").getIntValue("ret"));
    }
}
