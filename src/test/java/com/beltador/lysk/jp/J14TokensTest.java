package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: refresh, verify and renew tokens, fast login, youth refresh/verify and check login. */
@RunWith(RobolectricTestRunner.class)
public class J14TokensTest {

    @Test
    public void tokensRefreshVerifyAndRenew() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.ask("account/phonecode", "{\"phone\":\"13400134000\"}");
        JSONObject login = host.ask("account/regloginphone", "{\"phone\":\"13400134000\",\"verifyCode\":\""
                + AccountEndpoints.codeSentTo("13400134000") + "\"}");
        String nid = login.getString("nid");
        String refresh = login.getString("refresh_token");

        JSONObject fresh = host.ask("account/refreshtoken", "{\"refreshToken\":\"" + refresh + "\"}");
        assertEquals(0, fresh.getIntValue("ret"));
        String access = fresh.getString("access_token");
        assertNotEquals(login.getString("token"), access);
        assertEquals(0, host.ask("account/verifytoken", "{\"nid\":\"" + nid + "\",\"token\":\"" + access + "\"}").getIntValue("ret"));

        // a refresh token far from its expiry is kept as it is, without asking the server
        JSONObject kept = host.ask("account/renewal", "{\"refreshToken\":\"" + refresh + "\"}");
        assertEquals(0, kept.getIntValue("ret"));
        assertEquals(refresh, kept.getString("refresh_token"));
        assertEquals(0, host.count("/v1/token/renewal"));
        // so is one whose segments use the URL-safe alphabet of JWTs (its payload {"exp":4102444800,"sub":"??>"})
        String urlSafe = "eyJhbGciOiJIUzI1NiJ9.eyJleHAiOjQxMDI0NDQ4MDAsInN1YiI6Ij8_PiJ9.c2ln";
        JSONObject keptUrlSafe = host.ask("account/renewal", "{\"refreshToken\":\"" + urlSafe + "\"}");
        assertEquals(0, keptUrlSafe.getIntValue("ret"));
        assertEquals(urlSafe, keptUrlSafe.getString("refresh_token"));

        // youth routes: each ends with the youth check
        JSONObject fast = host.ask("account/youth/fastlogin", "{\"nid\":\"" + nid + "\",\"refreshToken\":\"" + refresh + "\"}");
        assertEquals(0, fast.getIntValue("ret"));
        assertEquals(nid, fast.getString("nid"));
        assertNotNull(fast.getJSONObject("youth_msg"));
        assertEquals(fast.getString("token"), PCUser.getInstance().getToken());
        JSONObject youthRefresh = host.ask("account/youth/refreshtoken", "{}");
        assertEquals(0, youthRefresh.getIntValue("ret"));
        assertNotEquals(fast.getString("token"), youthRefresh.getString("token"));
        JSONObject youthVerify = host.ask("account/youth/verifytoken", "{\"nid\":\"" + nid + "\",\"token\":\"" + access + "\"}");
        assertEquals(0, youthVerify.getIntValue("ret"));
        JSONObject check = host.ask("account/youth/checklogin", "{}");
        assertEquals(0, check.getIntValue("ret"));
        assertTrue(check.containsKey("hasrealinfo"));
        assertEquals(4, host.count("/v1/youth/checklogin"));
    }

    @Test
    public void dueRefreshTokenIsRenewedAndMistakesAreRefused() throws Exception {
        GameHost host = new GameHost(System.out);
        // renew refresh tokens that have less than 60 days left (the server's last 30 days)
        host.server.clientConfig.put("refreshTokenCountdown", 60 * 24);
        host.start();
        host.init();
        host.ask("account/phonecode", "{\"phone\":\"13300133000\"}");
        JSONObject login = host.ask("account/regloginphone", "{\"phone\":\"13300133000\",\"verifyCode\":\""
                + AccountEndpoints.codeSentTo("13300133000") + "\"}");
        String refresh = login.getString("refresh_token");
        JSONObject renewed = host.ask("account/renewal", "{\"refreshToken\":\"" + refresh + "\"}");
        assertEquals(0, renewed.getIntValue("ret"));
        assertNotEquals(refresh, renewed.getString("refresh_token"));
        assertEquals(1, host.count("/v1/token/renewal"));
        // the old refresh token is spent, the new one works
        assertEquals(1013, host.ask("account/refreshtoken", "{\"refreshToken\":\"" + refresh + "\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/refreshtoken", "{\"refreshToken\":\"" + renewed.getString("refresh_token") + "\"}").getIntValue("ret"));

        assertEquals(1005, host.ask("account/verifytoken", "{\"nid\":\"" + login.getString("nid") + "\",\"token\":\"wrong\"}").getIntValue("ret"));
        assertEquals(-4, host.ask("account/refreshtoken", "{\"refreshToken\":\"\"}").getIntValue("ret"));
        assertEquals(-4, host.ask("account/youth/checklogin", "{\"nid\":\"\"}").getIntValue("ret"));
    }
}
