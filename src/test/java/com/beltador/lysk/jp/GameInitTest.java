package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: game/init, and what the routes that depend on it answer before it. */
@RunWith(RobolectricTestRunner.class)
public class GameInitTest {

    @Test
    public void routesAreRefusedBeforeInitAndInitFetchesTheConfig() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        for (String route : new String[]{"account/login", "pay/buy", "share", "track", "game/exit"}) {
            host.route(route, "{}");
            assertEquals(route, -14, host.answer(route, 5000).getIntValue("ret"));
        }

        // An unsupported language is answered -4 on game/init, and a good init afterwards still succeeds.
        host.route("game/init", "{\"apiUrl\":\"" + host.server.url() + "\",\"clientId\":\"1001\",\"clientKey\":\"local-app-key\",\"languageType\":77}");
        JSONObject refused = host.answer("game/init", 5000);
        assertEquals(-4, refused.getIntValue("ret"));
        assertEquals("languageType not support", refused.getString("msg"));

        JSONObject answer = host.init();
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals("2", answer.getString("platId"));
        assertEquals("0", answer.getString("subId"));
        assertTrue(host.await(line -> line.startsWith("server got GET /v1/conf/sdkclient"), 10000) != null);
        assertEquals(host.server.url(), PCSDK.getInstance().getServerConfig().getSendTlogUrl());
    }
}
