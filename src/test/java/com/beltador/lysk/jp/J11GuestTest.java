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

    @Test
    public void guestIsMadeOnceThenLogsInAgain() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // Before any guest login, isguest answers -1 and no local guest is stored.
        assertEquals(-1, host.ask("account/isguest", "{}").getIntValue("ret"));
        assertFalse(host.ask("account/haslocalguest", "{}").getBooleanValue("haslocalguest"));

        // accountType 3 is the guest login. The first one must make a guest through /v2/genguest
        // exactly once.
        JSONObject first = host.ask("account/login", "{\"accountType\":3}");
        assertEquals(0, first.getIntValue("ret"));
        assertEquals(1, first.getIntValue("isguest"));
        assertEquals(1, host.count("/v2/genguest"));
        assertTrue(host.ask("account/haslocalguest", "{}").getBooleanValue("haslocalguest"));
        JSONObject isGuest = host.ask("account/isguest", "{}");
        assertEquals(0, isGuest.getIntValue("ret"));
        assertTrue(isGuest.getBooleanValue("is_guest"));

        // the stored guest logs in again without a new one being made
        JSONObject second = host.ask("account/login", "{\"accountType\":3}");
        // The second login reuses the stored guest. genguest stays at 1 while /v1/login reaches 2,
        // so both logins went through /v1/login.
        assertEquals(0, second.getIntValue("ret"));
        assertEquals(first.getString("nid"), second.getString("nid"));
        assertEquals(1, host.count("/v2/genguest"));
        assertEquals(2, host.count("/v1/login"));
    }
}
