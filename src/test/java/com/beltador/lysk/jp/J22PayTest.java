package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.LocalStore;
import com.beltador.compat.PayHelper;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import gameserver.GameServer;

/** J22: pay/buy, from the charge check through the order and the store purchase to delivery and consume. */
@RunWith(RobolectricTestRunner.class)
public class J22PayTest {

    /**
     * This JSON has exactly one "}", which other tests replace to append fields. money 1.99
     * matches the store price 1990000 / 1,000,000 = 1.99.
     */
    static final String BUY = "{\"zoneId\":\"1\",\"roleId\":\"r1\",\"serverId\":\"1\",\"openId\":\"10001\","
            + "\"productId\":\"p60\",\"channelProductId\":\"gem_60\",\"productName\":\"60 gems\",\"money\":1.99,"
            + "\"currency\":\"USD\"}";

    /** Stores a session the way the login does (PCUser.setAuthLoginData). */
    static void logIn(String nid, String token) {
        AuthLoginResult auth = new AuthLoginResult();
        auth.setRet(0);
        auth.setNid(nid);
        auth.setToken(token);
        PCUser.getInstance().setAuthLoginData(auth);
    }

    /**
     * Reflection is used because ownedPurchases is declared but not public. It is static, hence
     * invoke(null), and counts "inapp" purchases still owned.
     */
    static int owned() throws Exception {
        Method method = LocalStore.class.getDeclaredMethod("ownedPurchases", String.class);
        method.setAccessible(true);
        return ((List<?>) method.invoke(null, "inapp")).size();
    }

    @Test
    public void buyIsCheckedOrderedPaidDeliveredAndConsumed() throws Exception {
        GameHost host = new GameHost(System.out);
        // A debug pay environment first: it reads sandBoxChargeType, which the assets leave unset.
        host.server.clientConfig.put("pay_env", "debug");
        host.server.clientConfig.put("deliver_retry_count", 1);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        LocalStore.reset();

        host.route("pay/buy", BUY);
        JSONObject answer = host.answer("pay/buy", 10000);
        // Without a session the buy is refused before any request.
        assertEquals(-1, answer.getIntValue("ret"));
        assertEquals("not login", answer.getString("msg"));

        logIn("10001", "token-10001");
        // No charge type configured: answered, not left hanging.
        host.route("pay/buy", BUY);
        answer = host.answer("pay/buy", 10000);
        assertEquals(-1, answer.getIntValue("ret"));
        assertEquals("chargeType not configured", answer.getString("msg"));
        // The charge check ran but no order was requested, so the failure falls between the two.
        assertEquals(1, host.count("/v1/youth/checkcharge"));
        assertEquals(0, host.count("/v1/3rdcharge/getorderid"));

        // The release environment reads chargeType, the assets' local value 1.
        host.server.clientConfig.put("pay_env", "release");
        // init is run again so the new pay_env is read.
        assertEquals(0, host.init().getIntValue("ret"));
        // The predicate ignores the line and polls until the pay environment is no longer debug.
        assertNotNull(host.await(line -> !PayHelper.isDebugPayEnv(), 10000));
        // An unknown store product.
        host.route("pay/buy", BUY);
        answer = host.answer("pay/buy", 10000);
        assertEquals(-1, answer.getIntValue("ret"));
        // gem_60 is not yet in the store.
        assertTrue(answer.getString("msg").contains("invalid channelproductid"));

        // The store answers unpaid.
        LocalStore.addProduct("gem_60", "60 gems", "a pile of gems", 1990000, "USD");
        host.route("pay/buy", BUY);
        // -2 for an unpaid purchase, and nothing is delivered.
        assertEquals(-2, host.answer("pay/buy", 10000).getIntValue("ret"));
        assertEquals(0, host.count("/v1/3rdcharge/deliver"));

        // Paid: delivered by the server, then consumed.
        LocalStore.setPayApproved(true);
        host.route("pay/buy", BUY);
        answer = host.answer("pay/buy", 10000);
        assertEquals(0, answer.getIntValue("ret"));
        GameServer.Request deliver = host.server.requests.stream()
                .filter(r -> r.path.equals("/v1/3rdcharge/deliver")).findFirst().orElse(null);
        assertNotNull(deliver);
        assertEquals("gem_60", deliver.param("productID"));
        assertEquals("1", deliver.param("chargeType"));
        GameServer.Request order = host.server.requests.stream()
                .filter(r -> r.path.equals("/v1/3rdcharge/getorderid")).reduce((a, b) -> b).orElse(null);
        assertEquals("r1", order.param("roleid"));
        // money is sent as the string "1.99".
        assertEquals("1.99", order.param("money"));
        assertEquals(0, owned());
    }
}
