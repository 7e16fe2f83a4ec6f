package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: logout, login-invalid, user agreement, login UI config, submit data. */
@RunWith(RobolectricTestRunner.class)
public class J15SessionTest {

    @Test
    public void sessionRoutes() throws Exception {
        // start() then init(), as every test here does, before any route is asked.
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.ask("account/phonecode", "{\"phone\":\"13200132000\"}");
        // codeSentTo reads the code that account/phonecode produced, so phonecode has to be asked
        // first.
        JSONObject login = host.ask("account/regloginphone", "{\"phone\":\"13200132000\",\"verifyCode\":\""
                + AccountEndpoints.codeSentTo("13200132000") + "\"}");
        // The login's nid becomes the PCUser session's nid.
        assertEquals(login.getString("nid"), PCUser.getInstance().getNid());

        // game data: entering a zone, then the role's data (type 3)
        JSONObject enter = host.ask("account/submitdata", "{\"dataType\":1,\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"1\","
                + "\"serverId\":\"s1\",\"serverName\":\"One\",\"zoneId\":\"z1\",\"zoneName\":\"Zone\"}");
        assertEquals(0, enter.getIntValue("ret"));
        assertEquals(0, host.ask("account/submitdata", "{\"dataType\":3,\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"2\","
                + "\"serverId\":\"s1\",\"serverName\":\"One\",\"zoneId\":\"z1\",\"zoneName\":\"Zone\"}").getIntValue("ret"));

        // login UI config: answered once the config is parsed; a malformed one is refused
        assertEquals(0, host.ask("account/login/ui/config", "{\"accountOrder\":[2,5,7]}").getIntValue("ret"));
        // A non-list accountOrder is refused with -4.
        assertEquals(-4, host.ask("account/login/ui/config", "{\"accountOrder\":\"not a list\"}").getIntValue("ret"));

        // user agreement and the login-invalid listener take no answer; neither is refused as unknown
        host.route("account/useragreement", "{\"agreed\":true}");
        host.route("account/login/invalid", "{}");
        // route() does not wait for an answer, so idle() lets both messages be handled before the
        // check below.
        host.idle();
        assertTrue(host.messages.stream().noneMatch(m -> m.contains("account/useragreement") || m.contains("account/login/invalid")));

        // logout always answers 0 and drops the session
        assertEquals(0, host.ask("account/logout", "{}").getIntValue("ret"));
        // Logout leaves PCUser with no auth.
        assertNull(PCUser.getInstance().getAuth());
        // leaving reports the zone's online time
        assertEquals(0, host.answer("account/antiaddiction", 10000).getIntValue("ret"));
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/v1/youth/reportonline") && "1".equals(r.param("islogout"))));
        // With no session, isguest answers -1.
        assertEquals(-1, host.ask("account/isguest", "{}").getIntValue("ret"));
    }
}
