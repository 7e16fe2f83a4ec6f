package com.beltador.lysk.jp;

import static com.beltador.lysk.jp.J22PayTest.BUY;
import static com.beltador.lysk.jp.J22PayTest.logIn;
import static com.beltador.lysk.jp.J22PayTest.owned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/** J23: product info, currency detail, recovery of an unconsumed purchase, trade status, order complete. */
@RunWith(RobolectricTestRunner.class)
public class J23PayRoutesTest {

    @Test
    public void payRoutesAnswer() throws Exception {
        GameHost host = new GameHost(System.out);
        host.server.clientConfig.put("pay_env", "release");
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        LocalStore.reset();
        logIn("10003", "token-10003");
        LocalStore.addProduct("gem_60", "60 gems", "a pile of gems", 1990000, "USD");

        // The unknown sku is dropped, so only one product comes back.
        host.route("pay/productinfo", "{\"itemSkus\":[\"gem_60\",\"gem_none\"]}");
        JSONObject info = host.answer("pay/productinfo", 10000);
        assertEquals(0, info.getIntValue("ret"));
        JSONArray data = info.getJSONArray("data");
        assertEquals(1, data.size());
        assertEquals("gem_60", data.getJSONObject(0).getString("id"));
        // 1990000 in the store becomes the price "1.99".
        assertEquals("1.99", data.getJSONObject(0).getString("price"));
        assertEquals("USD", data.getJSONObject(0).getString("currency"));
        // No itemSkus at all is still answered.
        host.route("pay/productinfo", "{}");
        assertNotNull(host.answer("pay/productinfo", 10000));

        host.route("pay/currency/detail", "{\"code\":\"USD\"}");
        JSONObject currency = host.answer("pay/currency/detail", 10000);
        assertEquals(0, currency.getIntValue("ret"));
        assertEquals("USD", currency.getJSONObject("data").getString("code"));
        host.route("pay/currency/detail", "{\"code\":\"XYZ\"}");
        // An unknown currency code answers -1.
        assertEquals(-1, host.answer("pay/currency/detail", 10000).getIntValue("ret"));

        // Paid in the store while the server can't deliver: the purchase stays unconsumed.
        LocalStore.setPayApproved(true);
        host.server.on("/v1/3rdcharge/deliver", r -> GameServer.error(500, "delivery down"));
        host.route("pay/buy", BUY);
        String orderId = null;
        // Up to 500 × 20 ms, about 10 s, for the first deliver request, whose orderID is used
        // below.
        for (int i = 0; i < 500 && orderId == null; i++) {
            host.idle();
            orderId = host.server.requests.stream().filter(r -> r.path.equals("/v1/3rdcharge/deliver"))
                    .map(r -> r.param("orderID")).findFirst().orElse(null);
            Thread.sleep(20);
        }
        assertNotNull(orderId);
        assertEquals(1, owned());
        host.route("pay/tradeStatus", "{\"orderId\":\"" + orderId + "\"}");
        JSONObject trade = host.answer("pay/tradeStatus", 10000);
        assertEquals(0, trade.getIntValue("ret"));
        // The order exists but is undelivered: ret 0, status 0.
        assertEquals(0, trade.getIntValue("status"));

        // Entering the game (data type 3) recovers it: delivered, answered on pay/buy, consumed.
        host.server.on("/v1/3rdcharge/deliver", r -> GameServer.ok());
        host.route("account/submitdata", "{\"dataType\":3,\"zoneId\":\"1\",\"roleId\":\"r1\"}");
        assertEquals(0, host.answer("account/submitdata", 10000).getIntValue("ret"));
        // The recovery is answered on pay/buy even though no new pay/buy was routed.
        assertEquals(0, host.answer("pay/buy", 10000).getIntValue("ret"));
        assertEquals(0, owned());
        final String recovered = orderId;
        // Two deliver calls carry this orderID: the failed one and the recovery.
        assertEquals(2, host.server.requests.stream()
                .filter(r -> r.path.equals("/v1/3rdcharge/deliver") && recovered.equals(r.param("orderID"))).count());
        host.route("pay/tradeStatus", "{\"orderId\":\"ORD-none\"}");
        // An unknown order id answers 1302.
        assertEquals(1302, host.answer("pay/tradeStatus", 10000).getIntValue("ret"));

        // Google Play has no order-complete step.
        host.route("pay/ordercomplete", "{\"orderId\":\"" + orderId + "\"}");
        assertEquals(-9, host.answer("pay/ordercomplete", 10000).getIntValue("ret"));
    }
}
