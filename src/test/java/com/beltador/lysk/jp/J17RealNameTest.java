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

    @Test
    public void realNameIsAddedThenRead() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // Logs out first so that realnameinfo has no session and answers -1.
        host.ask("account/logout", "{}");
        assertEquals(-1, host.ask("account/realnameinfo", "{}").getIntValue("ret"));
        assertEquals(0, host.ask("account/login", "{\"accountType\":3}").getIntValue("ret"));
        JSONObject none = host.ask("account/realnameinfo", "{}");
        assertEquals(0, none.getIntValue("ret"));
        // Before any bind, realid is an empty string.
        assertEquals("", none.getString("realid"));

        assertEquals(0, host.ask("account/bind/realname", "{\"realName\":\"Zhang Wei\",\"realId\":\"440304199003071512\"}").getIntValue("ret"));
        JSONObject info = host.ask("account/realnameinfo", "{}");
        assertEquals(0, info.getIntValue("ret"));
        assertEquals("Zhang Wei", info.getString("realname"));
        assertEquals("440304199003071512", info.getString("realid"));
        // A lower bound, so the check still holds in later years.
        assertTrue(info.getIntValue("age") >= 36);
        assertTrue(info.getBooleanValue("adult"));
        // the youth login check sees it too
        assertEquals(1, host.ask("account/youth/checklogin", "{}").getIntValue("hasrealinfo"));
    }

    @Test
    public void mistakesAndAMinorAreToldApart() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.ask("account/logout", "{}");
        // no session: the server refuses the token
        assertEquals(1005, host.ask("account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"110105201506010032\"}").getIntValue("ret"));
        host.ask("account/phonecode", "{\"phone\":\"13900139000\"}");
        assertEquals(0, host.ask("account/regloginphone", "{\"phone\":\"13900139000\",\"verifyCode\":\""
                + gameserver.AccountEndpoints.codeSentTo("13900139000") + "\"}").getIntValue("ret"));
        // A missing realId is refused with -4.
        assertEquals(-4, host.ask("account/bind/realname", "{\"realName\":\"Li Na\"}").getIntValue("ret"));
        // a wrong check digit
        assertEquals(1202, host.ask("account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"110105201506010033\"}").getIntValue("ret"));
        // The same name with the corrected id binds.
        assertEquals(0, host.ask("account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"110105201506010032\"}").getIntValue("ret"));
        // A second bind after a successful one gets 1203, and the info below still shows the
        // first, minor's, id.
        assertEquals(1203, host.ask("account/bind/realname", "{\"realName\":\"Li Na\",\"realId\":\"11010519491231002X\"}").getIntValue("ret"));
        JSONObject info = host.ask("account/realnameinfo", "{}");
        assertFalse(info.getBooleanValue("adult"));
        assertTrue(info.getIntValue("age") < 18);
    }

    @Test
    public void pluginScreensAnswerNotSupported() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // GlobalUser serves none of these screens: the base plugin answers -9 on each route
        assertEquals(-9, host.ask("account/bind/realname/ui", "{\"content\":\"Please add your real name\"}").getIntValue("ret"));
        // A content of 45 characters is refused with -4 before the plugin is reached; content
        // itself is optional, as the empty request below gets -9.
        assertEquals(-4, host.ask("account/bind/realname/ui", "{\"content\":\"" + new String(new char[45]).replace('\0', 'x') + "\"}").getIntValue("ret"));
        assertEquals(-9, host.ask("account/bind/realname/ui", "{}").getIntValue("ret"));
        assertEquals(-9, host.ask("account/bind/guest/ui", "{\"source\":\"shop\"}").getIntValue("ret"));
        // For guest/ui, source is required.
        assertEquals(-4, host.ask("account/bind/guest/ui", "{}").getIntValue("ret"));
        assertEquals(-9, host.ask("account/migratedata", "{\"account\":\"kay@example.com\",\"password\":\"secret1\",\"lastLoginType\":2}").getIntValue("ret"));
        // migratedata does no key check of its own: even an empty request gets -9.
        assertEquals(-9, host.ask("account/migratedata", "{}").getIntValue("ret"));
    }
}
