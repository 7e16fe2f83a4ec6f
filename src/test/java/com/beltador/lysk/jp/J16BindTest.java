package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.Plugin.PCUser;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: a guest bound to a phone, an email or a third party, unbinding, and bind info. */
@RunWith(RobolectricTestRunner.class)
public class J16BindTest {

    /**
     * accountType 3 logs in as the device's guest, so the answer must carry isguest 1.
     */
    private static JSONObject guest(GameHost host) throws Exception {
        JSONObject login = host.ask("account/login", "{\"accountType\":3}");
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(1, login.getIntValue("isguest"));
        return login;
    }

    /** The Facebook login screen answers as its user signs in. */
    private static void facebookSignsIn(GameHost host, String userId) {
        // The bind or login has to have opened a screen for result aimed at com.facebook.katana.
        Activity activity = host.activity();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", screen.getPackage());
        // The token is made from the user id, e.g. "fb1001" gives "fb-token-fb1001".
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token-" + userId).putExtra("user_id", userId));
        // The result is handled before the caller's answer() starts waiting.
        host.idle();
    }

    @Test
    public void guestBindsPhoneThenLogsInByCode() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        JSONObject guest = guest(host);
        // A code must be sent before codeSentTo can read it.
        host.ask("account/phonecode", "{\"phone\":\"13700137000\"}");
        JSONObject bound = host.ask("account/bind/guesttophone",
                "{\"phone\":\"13700137000\",\"verifyCode\":\"" + AccountEndpoints.codeSentTo("13700137000") + "\"}");
        assertEquals(0, bound.getIntValue("ret"));
        // Binding replaces the session's refresh token with the one the bind returned.
        assertEquals(bound.getString("refresh_token"), PCUser.getInstance().getAuth().getRefresh_token());
        assertEquals(0, PCUser.getInstance().getAuth().getIsguest());
        // Once bound, the device no longer counts the guest as a local guest.
        assertFalse(host.ask("account/haslocalguest", "{}").getBooleanValue("haslocalguest"));
        // GUEST_BIND_INFO records the phone the guest was bound to.
        assertTrue(PCPrefer.getString(PCPrefer.GUEST_BIND_INFO, "").contains("13700137000"));

        // the phone logs in by code to the guest's account
        host.ask("account/phonecode", "{\"phone\":\"13700137000\"}");
        JSONObject login = host.ask("account/regloginphone",
                "{\"phone\":\"13700137000\",\"verifyCode\":\"" + AccountEndpoints.codeSentTo("13700137000") + "\"}");
        assertEquals(0, login.getIntValue("ret"));
        // The phone reaches the guest's account, not a new one, so isnew is 0.
        assertEquals(guest.getString("nid"), login.getString("nid"));
        assertEquals(0, login.getIntValue("isnew"));
        assertEquals(0, login.getIntValue("isguest"));
        // The bind list holds exactly the phone, as AccountType 1 with the number as Name.
        JSONArray list = host.ask("account/bind/info", "{\"nid\":\"" + guest.getString("nid") + "\"}").getJSONArray("bindlist");
        assertEquals(1, list.size());
        assertEquals(1, list.getJSONObject(0).getIntValue("AccountType"));
        assertEquals("13700137000", list.getJSONObject(0).getString("Name"));
    }

    @Test
    public void guestBindsThirdPartyAndUnbindsIt() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        String nid = guest(host).getString("nid");
        // Read before the bind, which renames the stored guest account.
        String guestName = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "");

        // The answer comes only after the Facebook screen answers, so it is routed now and
        // collected later.
        host.route("account/bind/papertotp", "{\"accountType\":5}");
        facebookSignsIn(host, "fb1001");
        JSONObject bound = host.answer("account/bind/papertotp", 10000);
        assertEquals(0, bound.getIntValue("ret"));
        // The bind renames the guest by adding "_fb", both in the answer and in GUEST_ACCOUNT.
        assertEquals(guestName + "_fb", bound.getString("account"));
        assertEquals(guestName + "_fb", PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        // the guest logs in under its new name, and Facebook reaches the same account
        JSONObject again = host.ask("account/login", "{\"accountType\":3}");
        assertEquals(nid, again.getString("nid"));
        assertEquals(0, again.getIntValue("isguest"));
        assertEquals(nid, host.ask("account/login", "{\"accountType\":5}").getString("nid"));
        // The Facebook entry is the second one in the bind list.
        JSONObject info = host.ask("account/bind/info", "{\"nid\":\"" + nid + "\"}").getJSONArray("bindlist").getJSONObject(1);
        assertEquals(5, info.getIntValue("AccountType"));
        assertEquals("fb1001", info.getString("Name"));
        assertEquals(2, info.getIntValue("Platform"));

        host.route("account/bind/unbindtp", "{\"accountType\":5}");
        facebookSignsIn(host, "fb1001");
        JSONObject unbound = host.answer("account/bind/unbindtp", 10000);
        assertEquals(0, unbound.getIntValue("ret"));
        // Unbinding restores the guest's name from before the bind.
        assertEquals(guestName, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        JSONObject plain = host.ask("account/login", "{\"accountType\":3}");
        assertEquals(nid, plain.getString("nid"));
        // Without the third party the account is a guest again.
        assertEquals(1, plain.getIntValue("isguest"));

        // a Facebook user with an account of its own adds an email and password, and can't be bound to a guest
        host.ask("account/logout", "{}");
        host.route("account/login", "{\"accountType\":5}");
        facebookSignsIn(host, "fb2002");
        JSONObject facebook = host.answer("account/login", 10000);
        // fb2002 was never bound to the guest, so it gets an account of its own.
        assertNotEquals(nid, facebook.getString("nid"));
        // The email bind needs the nid and token from that Facebook login.
        assertEquals(0, host.ask("account/bind/tptoemail", "{\"nid\":\"" + facebook.getString("nid") + "\",\"token\":\""
                + facebook.getString("token") + "\",\"account\":\"lee@example.com\",\"password\":\"secret2\"}").getIntValue("ret"));
        assertEquals(facebook.getString("nid"), host.ask("account/passwordlogin",
                "{\"account\":\"lee@example.com\",\"password\":\"secret2\"}").getString("nid"));
        // Back to the guest before trying to bind fb2002 to it.
        host.ask("account/login", "{\"accountType\":3}");
        host.route("account/bind/papertotp", "{\"accountType\":5}");
        facebookSignsIn(host, "fb2002");
        assertEquals(1017, host.answer("account/bind/papertotp", 10000).getIntValue("ret"));
        // The refused bind leaves the guest's name unchanged.
        assertEquals(guestName, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
    }

    @Test
    public void guestBindsEmailThenLogsInByPassword() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        String nid = guest(host).getString("nid");
        host.ask("account/emailcode", "{\"email\":\"kay@example.com\"}");
        JSONObject bound = host.ask("account/bind/guest",
                "{\"account\":\"kay@example.com\",\"verifyCode\":\"" + AccountEndpoints.codeSentTo("kay@example.com") + "\"}");
        assertEquals(0, bound.getIntValue("ret"));
        // Binding to an email clears the stored guest account name.
        assertEquals("", PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        host.ask("account/emailcode", "{\"email\":\"kay@example.com\"}");
        // Each use needs its own code, so one is sent again before the reset.
        assertEquals(0, host.ask("account/resetpass/email", "{\"account\":\"kay@example.com\",\"code\":\""
                + AccountEndpoints.codeSentTo("kay@example.com") + "\",\"password\":\"secret1\"}").getIntValue("ret"));
        JSONObject login = host.ask("account/passwordlogin", "{\"account\":\"kay@example.com\",\"password\":\"secret1\"}");
        assertEquals(nid, login.getString("nid"));
        // A password login to the bound email reports accounttype 2.
        assertEquals(2, login.getIntValue("accounttype"));

        // the old form binds with the guest's own name and password; the device's next guest is a new one
        JSONObject next = guest(host);
        assertNotEquals(nid, next.getString("nid"));
        // The old form takes the stored guest name and password in place of a code.
        assertEquals(0, host.ask("account/bind/guesttoemail", "{\"gAct\":\"" + PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "")
                + "\",\"gPwd\":\"" + PCPrefer.getString(PCPrefer.GUEST_PWD, "")
                + "\",\"eAct\":\"mo@example.com\",\"ePwd\":\"secret3\"}").getIntValue("ret"));
        assertEquals(next.getString("nid"), host.ask("account/passwordlogin",
                "{\"account\":\"mo@example.com\",\"password\":\"secret3\"}").getString("nid"));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // no guest on this device yet
        assertEquals(-5, host.ask("account/bind/guest", "{\"account\":\"ned@example.com\",\"verifyCode\":\"123456\"}").getIntValue("ret"));
        assertEquals(-1, host.ask("account/bind/guesttophone", "{\"phone\":\"13800138000\",\"verifyCode\":\"123456\"}").getIntValue("ret"));
        guest(host);
        // -4 for an account that is not an email, and for a missing verifyCode.
        assertEquals(-4, host.ask("account/bind/guest", "{\"account\":\"ned\",\"verifyCode\":\"123456\"}").getIntValue("ret"));
        assertEquals(-4, host.ask("account/bind/guest", "{\"account\":\"ned@example.com\"}").getIntValue("ret"));
        host.ask("account/phonecode", "{\"phone\":\"13800138000\"}");
        // Any code but the one sent: "111111" when the sent code is "000000", "000000" otherwise.
        String wrong = "000000".equals(AccountEndpoints.codeSentTo("13800138000")) ? "111111" : "000000";
        assertEquals(1004, host.ask("account/bind/guesttophone", "{\"phone\":\"13800138000\",\"verifyCode\":\"" + wrong + "\"}").getIntValue("ret"));
        // A refused bind leaves the session a guest.
        assertEquals(1, PCUser.getInstance().getAuth().getIsguest());
        // A malformed phone gets 1002, not the 1004 a wrong code gets.
        assertEquals(1002, host.ask("account/bind/guesttophone", "{\"phone\":\"13-8\",\"verifyCode\":\"" + wrong + "\"}").getIntValue("ret"));

        // a login type no sign-in serves, and a sign-in the user cancels
        assertEquals(-1, host.ask("account/bind/papertotp", "{\"accountType\":4}").getIntValue("ret"));
        host.route("account/bind/unbindtp", "{\"accountType\":5}");
        Intent screen = shadowOf(host.activity()).getNextStartedActivityForResult().intent;
        // A cancelled sign-in with no data answers -2.
        shadowOf(host.activity()).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals(-2, host.answer("account/bind/unbindtp", 10000).getIntValue("ret"));
        host.route("account/bind/unbindtp", "{\"accountType\":5}");
        facebookSignsIn(host, "fb3003");
        // fb3003 was never bound to this account, so the unbind gets 1018.
        assertEquals(1018, host.answer("account/bind/unbindtp", 10000).getIntValue("ret"));

        // A missing nid is -4 and an unknown one 1009.
        assertEquals(-4, host.ask("account/bind/info", "{}").getIntValue("ret"));
        assertEquals(1009, host.ask("account/bind/info", "{\"nid\":\"42\"}").getIntValue("ret"));
    }
}
