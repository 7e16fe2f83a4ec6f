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
import com.facebook.login.LoginManager;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: a guest bound to a phone, an email or a third party, unbinding, and bind info. */
@RunWith(RobolectricTestRunner.class)
public class J16BindTest {

    private static JSONObject ask(GameHost host, String route, String json) throws Exception {
        host.route(route, json);
        return host.answer(route, 10000);
    }

    private static JSONObject guest(GameHost host) throws Exception {
        JSONObject login = ask(host, "account/login", "{\"accountType\":3}");
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(1, login.getIntValue("isguest"));
        return login;
    }

    /** The Facebook login screen answers as its user signs in. */
    private static void facebookSignsIn(GameHost host, String userId) {
        Activity activity = host.activity();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", screen.getPackage());
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token-" + userId).putExtra("user_id", userId));
        host.idle();
    }

    @Test
    public void guestBindsPhoneThenLogsInByCode() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        JSONObject guest = guest(host);
        ask(host, "account/phonecode", "{\"phone\":\"13700137000\"}");
        JSONObject bound = ask(host, "account/bind/guesttophone",
                "{\"phone\":\"13700137000\",\"verifyCode\":\"" + AccountEndpoints.codeSentTo("13700137000") + "\"}");
        assertEquals(0, bound.getIntValue("ret"));
        assertEquals(bound.getString("refresh_token"), PCUser.getInstance().getAuth().getRefresh_token());
        assertEquals(0, PCUser.getInstance().getAuth().getIsguest());
        assertFalse(ask(host, "account/haslocalguest", "{}").getBooleanValue("haslocalguest"));
        assertTrue(PCPrefer.getString(PCPrefer.GUEST_BIND_INFO, "").contains("13700137000"));

        // the phone logs in by code to the guest's account
        ask(host, "account/phonecode", "{\"phone\":\"13700137000\"}");
        JSONObject login = ask(host, "account/regloginphone",
                "{\"phone\":\"13700137000\",\"verifyCode\":\"" + AccountEndpoints.codeSentTo("13700137000") + "\"}");
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(guest.getString("nid"), login.getString("nid"));
        assertEquals(0, login.getIntValue("isnew"));
        assertEquals(0, login.getIntValue("isguest"));
        JSONArray list = ask(host, "account/bind/info", "{\"nid\":\"" + guest.getString("nid") + "\"}").getJSONArray("bindlist");
        assertEquals(1, list.size());
        assertEquals(1, list.getJSONObject(0).getIntValue("AccountType"));
        assertEquals("13700137000", list.getJSONObject(0).getString("Name"));
    }
}
