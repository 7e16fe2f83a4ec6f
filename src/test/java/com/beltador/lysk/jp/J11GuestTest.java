package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: guest login, has-local-guest, is-guest. */
@RunWith(RobolectricTestRunner.class)
public class J11GuestTest {

    private static JSONObject ask(GameHost host, String route, String json) throws Exception {
        host.route(route, json);
        return host.answer(route, 10000);
    }

    private static long count(GameHost host, String path) {
        return host.server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void guestIsMadeOnceThenLogsInAgain() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        assertEquals(-1, ask(host, "account/isguest", "{}").getIntValue("ret"));
        assertFalse(ask(host, "account/haslocalguest", "{}").getBooleanValue("haslocalguest"));

        JSONObject first = ask(host, "account/login", "{\"accountType\":3}");
        assertEquals(0, first.getIntValue("ret"));
        assertEquals(1, first.getIntValue("isguest"));
        assertEquals(1, count(host, "/v2/genguest"));
        assertTrue(ask(host, "account/haslocalguest", "{}").getBooleanValue("haslocalguest"));
        JSONObject isGuest = ask(host, "account/isguest", "{}");
        assertEquals(0, isGuest.getIntValue("ret"));
        assertTrue(isGuest.getBooleanValue("is_guest"));

        // the stored guest logs in again without a new one being made
        JSONObject second = ask(host, "account/login", "{\"accountType\":3}");
        assertEquals(0, second.getIntValue("ret"));
        assertEquals(first.getString("nid"), second.getString("nid"));
        assertEquals(1, count(host, "/v2/genguest"));
        assertEquals(2, count(host, "/v1/login"));
    }
}
