package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.oversea.impl.login.GoogleLogin;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: third-party login through the sign-in stand-ins, then GET /v1/3rdlogin/login. */
@RunWith(RobolectricTestRunner.class)
public class J13ThirdPartyTest {

    /**
     * Counts over everything logged so far in this run, so the == 1 checks below depend on no
     * earlier dialog in the same test.
     */
    private static long shownCount(GameHost host, String dialog) {
        return host.messages.stream().filter(m -> m.equals("dialog shown com.beltador.login." + dialog)).count();
    }

    @Test
    public void facebookDirectlyThenTwitterFromTheDialog() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // Facebook: the Facebook app's login screen answers the activity result
        host.route("account/login", "{\"accountType\":5}");
        assertNotNull(host.await(line -> line.startsWith("activity started Intent { act=com.facebook.platform.PLATFORM_ACTIVITY"), 10000));
        // The result's user_id and access_token must reach /v1/3rdlogin/login as openid and token.
        host.handle("result ok {\"access_token\":\"fb-token-1\",\"user_id\":\"fb1001\"}");
        JSONObject facebook = host.answer("account/login", 10000);
        assertEquals(0, facebook.getIntValue("ret"));
        assertEquals(5, facebook.getIntValue("accounttype"));
        assertEquals(1, facebook.getIntValue("isnew"));
        assertEquals(facebook.getString("nid"), PCUser.getInstance().getNid());
        assertEquals("fb1001", host.last("/v1/3rdlogin/login").param("openid"));
        assertEquals("fb-token-1", host.last("/v1/3rdlogin/login").param("token"));

        // Twitter from the login dialog's button: Firebase's sign-in page redirects back
        host.route("account/logout", "{}");
        host.answer("account/logout", 10000);
        host.route("account/login", "{}");
        // == 1 holds because the direct Facebook login showed no login dialog.
        assertNotNull(host.await(line -> shownCount(host, "GlobalLoginDialog") == 1, 10000));
        host.handle("tap protocol_cons");
        // With the default order, login_type_3 is the Twitter slot. The terms box is ticked first,
        // or the tap only toasts.
        host.handle("tap login_type_3");
        assertNotNull(host.await(line -> line.startsWith("activity started Intent { act=com.google.firebase.auth.SIGN_IN_WITH_PROVIDER"), 10000));
        // openid is taken from id_str, not from the uid, and username ends up in extra.userName.
        host.handle("redirect {\"uid\":\"fb-uid-7\",\"accessToken\":\"tw-token\",\"secret\":\"tw-secret\",\"username\":\"ann_tw\",\"id_str\":\"2002\"}");
        JSONObject twitter = host.answer("account/login", 10000);
        assertEquals(0, twitter.getIntValue("ret"));
        assertEquals(7, twitter.getIntValue("accounttype"));
        assertEquals("2002", host.last("/v1/3rdlogin/login").param("openid"));
        assertEquals("7", host.last("/v1/3rdlogin/login").param("accounttype"));
        assertEquals(1, shownCount(host, "GlobalWelcomeDialog"));
        assertEquals("ann_tw", JSONObject.parseObject(twitter.getString("extra")).getString("userName"));
    }

    /** Cancels, failures and a provider not set up, directly and from the dialog. */
    @Test
    public void cancelsAndFailures() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // with the local GOOGLE_CLIENT_ID of u8_developer_config.properties: backing out of the sign-in screen
        // cancels (-2), then it signs in
        host.route("account/login", "{\"accountType\":6}");
        assertNotNull(host.await(line -> line.startsWith("activity started Intent { act=com.google.android.gms.auth.GOOGLE_SIGN_IN"), 10000));
        host.handle("result cancel");
        assertEquals(-2, host.answer("account/login", 10000).getIntValue("ret"));
        host.route("account/login", "{\"accountType\":6}");
        host.handle("result ok {\"id\":\"g-42\",\"idToken\":\"g-id-token\",\"email\":\"ann@example.com\"}");
        JSONObject google = host.answer("account/login", 10000);
        assertEquals(0, google.getIntValue("ret"));
        assertEquals(6, google.getIntValue("accounttype"));
        assertEquals("g-42", host.last("/v1/3rdlogin/login").param("openid"));
        // the same Google account again is the same account, no longer new
        host.route("account/login", "{\"accountType\":6}");
        host.handle("result ok {\"id\":\"g-42\",\"idToken\":\"g-id-token-2\"}");
        JSONObject again = host.answer("account/login", 10000);
        assertEquals(google.getString("nid"), again.getString("nid"));
        assertEquals(0, again.getIntValue("isnew"));

        // Google without a client id (as a build whose file leaves GOOGLE_CLIENT_ID unset) fails; Apple is not
        // set up either
        GoogleLogin.getInstance().setClientId(null);
        host.route("account/login", "{\"accountType\":6}");
        JSONObject noClient = host.answer("account/login", 10000);
        assertEquals(-1, noClient.getIntValue("ret"));
        assertEquals("google client id is not set", noClient.getString("msg"));
        // accountType 11 (Apple) is refused with -1.
        host.route("account/login", "{\"accountType\":11}");
        assertEquals(-1, host.answer("account/login", 10000).getIntValue("ret"));

        // Facebook's screen answering without a token is a failure
        host.route("account/login", "{\"accountType\":5}");
        // A result without access_token fails with -1.
        host.handle("result ok {\"user_id\":\"fb1001\"}");
        assertEquals(-1, host.answer("account/login", 10000).getIntValue("ret"));

        // from the dialog, its slots in the order the game's UI config gives (Apple, Facebook): a cancel keeps
        // it open with a toast, a failure closes it with -1
        host.route("account/logout", "{}");
        host.answer("account/logout", 10000);
        // [11,5] puts Apple in slot 1 and Facebook in slot 2, so login_type_2 below is Facebook
        // and login_type_1 is Apple.
        host.route("account/login/ui/config", "{\"accountOrder\":[11,5]}");
        assertEquals(0, host.answer("account/login/ui/config", 10000).getIntValue("ret"));
        host.route("account/login", "{}");
        assertNotNull(host.await(line -> shownCount(host, "GlobalLoginDialog") == 1, 10000));
        host.handle("tap protocol_cons");
        host.handle("tap login_type_2");
        // A cancel from the dialog only toasts and keeps the dialog open; no answer goes out.
        host.handle("result cancel");
        assertNotNull(host.await(line -> line.equals("toast Login cancelled"), 10000));
        host.handle("tap login_type_1");
        JSONObject apple = host.answer("account/login", 10000);
        assertEquals(-1, apple.getIntValue("ret"));
        assertEquals("apple login is not enabled", apple.getString("msg"));
        // A failure closes the dialog, so its slot view is no longer found.
        assertNull(host.dialogView("login_type_1"));
    }
}
