package com.beltador.lysk.jp;

import static com.beltador.lysk.jp.J22PayTest.BUY;
import static com.beltador.lysk.jp.J22PayTest.logIn;
import static com.beltador.lysk.jp.J22PayTest.owned;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/** The rules pay/buy rests on: the youth limit, delivery retries, and a purchase still owned. */
@RunWith(RobolectricTestRunner.class)
public class J22PayRulesTest {

    @Test
    public void limitsRetriesAndAnOwnedPurchase() throws Exception {
        GameHost host = new GameHost(System.out);
        host.server.clientConfig.put("pay_env", "release");
        // One retry means two deliver calls in all, as counted below.
        host.server.clientConfig.put("deliver_retry_count", 1);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        // The store is cleared before products are added, so nothing owned carries over.
        LocalStore.reset();
        logIn("10002", "token-10002");
        LocalStore.addProduct("gem_60", "60 gems", "a pile of gems", 1990000, "USD");
        LocalStore.setPayApproved(true);

        // A ten-year-old may spend at most 50 at once: the check's limit becomes -10.
        host.route("pay/buy", BUY.replace("1.99", "60").replace("}", ",\"age\":10}"));
        assertEquals(-10, host.answer("pay/buy", 10000).getIntValue("ret"));

        // The server can't deliver: retried every 3 s, then given up; the purchase stays owned.
        host.server.on("/v1/3rdcharge/deliver", r -> GameServer.error(500, "delivery down"));
        host.route("pay/buy", BUY);
        JSONObject answer = null;
        // Up to 10 rounds of 3 s, 30 s of looper time. An AssertionError from answer only means no
        // answer yet.
        for (int i = 0; i < 10 && answer == null; i++) {
            // The retries wait 3 s on the main looper's clock.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            try {
                answer = host.answer("pay/buy", 1000);
            } catch (AssertionError notYet) {
                answer = null;
            }
        }
        assertEquals(-1, answer.getIntValue("ret"));
        assertEquals(2, host.count("/v1/3rdcharge/deliver"));
        // The failed delivery leaves the purchase unconsumed: one still owned.
        assertEquals(1, owned());

        // Buying it again finds it owned: the owned purchase is recovered, delivered and consumed.
        host.server.on("/v1/3rdcharge/deliver", r -> GameServer.ok());
        host.route("pay/buy", BUY);
        assertEquals(0, host.answer("pay/buy", 10000).getIntValue("ret"));
        // Once recovered and consumed, nothing is owned.
        assertEquals(0, owned());
    }
}
