package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: real name, real-name info, and the routes only a user plugin with its own screens serves. */
@RunWith(RobolectricTestRunner.class)
public class J17RealNameTest {

    private static JSONObject ask(GameHost host, String route, String json) throws Exception {
        host.route(route, json);
        return host.answer(route, 10000);
    }

    @Test
    public void realNameIsAddedThenRead() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        ask(host, "account/logout", "{}");
        assertEquals(-1, ask(host, "account/realnameinfo", "{}").getIntValue("ret"));
        assertEquals(0, ask(host, "account/login", "{\"accountType\":3}").getIntValue("ret"));
        JSONObject none = ask(host, "account/realnameinfo", "{}");
        assertEquals(0, none.getIntValue("ret"));
        assertEquals("", none.getString("realid"));

        assertEquals(0, ask(host, "account/bind/realname", "{\"realName\":\"Zhang Wei\",\"realId\":\"440304199003071512\"}").getIntValue("ret"));
        JSONObject info = ask(host, "account/realnameinfo", "{}");
        assertEquals(0, info.getIntValue("ret"));
        assertEquals("Zhang Wei", info.getString("realname"));
        assertEquals("440304199003071512", info.getString("realid"));
        assertTrue(info.getIntValue("age") >= 36);
        assertTrue(info.getBooleanValue("adult"));
        // the youth login check sees it too
        assertEquals(1, ask(host, "account/youth/checklogin", "{}").getIntValue("hasrealinfo"));
    }

    @Test
    public void mistakesAndAMinorAreToldApart() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        ask(host, "account/logout", "{}");
        // no session: the server refuses the token
        assertEquals(1005, ask(host, "account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"110105201506010032\"}").getIntValue("ret"));
        ask(host, "account/phonecode", "{\"phone\":\"13900139000\"}");
        assertEquals(0, ask(host, "account/regloginphone", "{\"phone\":\"13900139000\",\"verifyCode\":\""
                + gameserver.AccountEndpoints.codeSentTo("13900139000") + "\"}").getIntValue("ret"));
        assertEquals(-4, ask(host, "account/bind/realname", "{\"realName\":\"Li Na\"}").getIntValue("ret"));
        // a wrong check digit
        assertEquals(1202, ask(host, "account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"110105201506010033\"}").getIntValue("ret"));
        assertEquals(0, ask(host, "account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"110105201506010032\"}").getIntValue("ret"));
        assertEquals(1203, ask(host, "account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"11010519491231002X\"}").getIntValue("ret"));
        JSONObject info = ask(host, "account/realnameinfo", "{}");
        assertFalse(info.getBooleanValue("adult"));
        assertTrue(info.getIntValue("age") < 18);
    }

    @Test
    public void pluginScreensAnswerNotSupported() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // GlobalUser serves none of these screens: the base plugin answers -9 on each route
        assertEquals(-9, ask(host, "account/bind/realname/ui", "{\"content\":\"Please add your real name\"}").getIntValue("ret"));
        assertEquals(-4, ask(host, "account/bind/realname/ui", "{\"content\":\"" + new String(new char[45]).replace('\0', 'x') + "\"}").getIntValue("ret"));
        assertEquals(-9, ask(host, "account/bind/realname/ui", "{}").getIntValue("ret"));
        assertEquals(-9, ask(host, "account/bind/guest/ui", "{\"source\":\"shop\"}").getIntValue("ret"));
        assertEquals(-4, ask(host, "account/bind/guest/ui", "{}").getIntValue("ret"));
        assertEquals(-9, ask(host, "account/migratedata", "{\"account\":\"kay@example.com\",\"password\":\"secret1\",\"lastLoginType\":2}").getIntValue("ret"));
        assertEquals(-9, ask(host, "account/migratedata", "{}").getIntValue("ret"));
    }
}
