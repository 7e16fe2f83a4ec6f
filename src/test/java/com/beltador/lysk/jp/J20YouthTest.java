package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gameserver.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/**
 * J20: online time reported while in a zone and pushed on account/antiaddiction (with the limits of a player
 * under 18), the anti-addiction query and test, face verify, phone automatic login and check.
 */
@RunWith(RobolectricTestRunner.class)
public class J20YouthTest {

    /**
     * Every callback line to the game starts with this. content() cuts exactly this many
     * characters, so it must match the logged text to the character.
     */
    private static final String PREFIX = "UnitySendMessage (u8sdk_callback) RouterResult ";

    /** The first push on account/antiaddiction since the message numbered from whose content passes the test. */
    private static JSONObject push(GameHost host, int from, Predicate<JSONObject> test, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            host.idle();
            for (int i = from; i < host.messages.size(); i++) {
                String m = host.messages.get(i);
                // The closing quote after the route keeps lines for account/antiaddiction/test
                // from matching.
                if (m.startsWith(PREFIX) && m.contains("account/antiaddiction\"") && test.test(content(m))) {
                    return content(m);
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no such push on account/antiaddiction");
    }

    /**
     * The text after the prefix is a JSON object whose "content" field is itself a JSON string, so
     * it is parsed twice.
     */
    private static JSONObject content(String line) {
        return JSON.parseObject(JSON.parseObject(line.substring(PREFIX.length())).getString("content"));
    }

    /**
     * Counts every report request the server has received in this test, so it only ever grows.
     */
    private static long reports(GameHost host) {
        return host.count("/v1/youth/reportonline");
    }

    @Test
    public void minorsOnlineTimeIsReportedUntilTheLimit() throws Exception {
        GameHost host = new GameHost(System.out);
        host.server.clientConfig.put("ps_report_online_time_interval", 5);
        host.start();
        host.init();
        // a player born in 2016 registers with a real name, then logs in
        String phone = "13500135000";
        host.ask("account/phonecode", "{\"phone\":\"" + phone + "\"}");
        assertEquals(0, host.ask("account/regphone", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + AccountEndpoints.codeSentTo(phone) + "\",\"realName\":\"Kim\",\"realId\":\"110101201603070011\"}").getIntValue("ret"));
        assertEquals(0, host.ask("account/passwordlogin", "{\"account\":\"" + phone + "\",\"password\":\"secret1\"}").getIntValue("ret"));

        // a query before entering a zone is refused (harmless mistake)
        JSONObject early = host.ask("account/antiaddiction", "{}");
        // The refusal sends no report, so the count below is still 0.
        assertEquals(-1, early.getIntValue("ret"));
        assertEquals(0, reports(host));

        // entering the zone starts the timing: 0 seconds first
        assertEquals(0, host.ask("account/submitdata", "{\"dataType\":3,\"roleId\":\"r1\",\"zoneId\":\"z1\"}").getIntValue("ret"));
        // Scanning from 0 is enough here because only a push with ret 0 is accepted.
        JSONObject first = push(host, 0, p -> p.getIntValue("ret") == 0, 10000);
        assertEquals(0, first.getIntValue("onlinetoday"));
        // With 0 seconds used, 3600 remain: one hour a day for this player.
        assertEquals(3600, first.getIntValue("remaintoday"));
        assertEquals(0, first.getIntValue("limitType"));

        // 59 min 57 s later the next report leaves 3 s: one more report comes just after they run out
        host.handle("wait 3597000");
        JSONObject almost = push(host, 0, p -> p.getIntValue("onlinetoday") == 3597, 10000);
        assertEquals(3, almost.getIntValue("remaintoday"));
        // 3 s more reaches 3600: time is used up, limitType becomes 1 and nothing remains.
        host.handle("wait 3000");
        JSONObject limited = push(host, 0, p -> p.getIntValue("onlinetoday") == 3600, 10000);
        assertEquals(1, limited.getIntValue("limitType"));
        assertEquals(0, limited.getIntValue("remaintoday"));
        // Reports made while playing carry islogout 0, plus the role and zone given by submitdata.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/v1/youth/reportonline")
                && "r1".equals(r.param("roleid")) && "z1".equals(r.param("zoneid")) && "0".equals(r.param("islogout"))));

        // the query reports no new time and answers the state
        long before = reports(host);
        // Messages before the query are excluded, so the first push after it is its answer.
        int from = host.messages.size();
        host.route("account/antiaddiction", "{}");
        JSONObject query = push(host, from, p -> true, 10000);
        assertEquals(0, query.getIntValue("ret"));
        assertEquals(1, query.getIntValue("limitType"));
        // The query sends exactly one report of its own.
        assertEquals(before + 1, reports(host));

        // logging out stops the timing with a last report
        from = host.messages.size();
        assertEquals(0, host.ask("account/logout", "{}").getIntValue("ret"));
        // Waiting for the push after logout lets the final report with islogout 1 reach the server
        // first.
        push(host, from, p -> true, 10000);
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/v1/youth/reportonline") && "1".equals(r.param("islogout"))));
    }

    @Test
    public void testPushesFaceVerifyAndPhoneLogin() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // this build carries no face verification nor a carrier's one-tap login
        assertEquals(-9, host.ask("account/youth/faceverify", "{}").getIntValue("ret"));
        JSONObject auto = host.ask("account/youth/phone/automatic/login", "{}");
        assertEquals(-9, auto.getIntValue("ret"));
        assertEquals("not support", auto.getString("msg"));
        assertEquals(-9, host.ask("account/youth/phone/automatic/check", "{}").getIntValue("ret"));

        // the anti-addiction test answers after 30 s: type 1 time used up, type 2 login ban, none plain
        int from = host.messages.size();
        // Three tests are queued together, and each gets its own push after 30 s.
        host.route("account/antiaddiction/test", "{\"type\":1}");
        host.route("account/antiaddiction/test", "{\"type\":2}");
        host.route("account/antiaddiction/test", "{}");
        host.handle("wait 29000");
        // After 29 s none of the three has pushed.
        assertTrue(host.messages.subList(from, host.messages.size()).stream().noneMatch(m -> m.contains("account/antiaddiction\"")));
        host.handle("wait 1000");
        // The pushes are already due, so 1 s suffices. Matching by limitType makes their order
        // irrelevant.
        JSONObject timeout = push(host, from, p -> p.getIntValue("limitType") == 1, 1000);
        assertEquals(7200, timeout.getIntValue("onlinetoday"));
        assertEquals(0, timeout.getIntValue("remaintoday"));
        JSONObject ban = push(host, from, p -> p.getIntValue("limitType") == 2, 1000);
        assertEquals("22点", ban.getString("loginbanbeg"));
        // The plain test's push has no limitType key at all, not a 0.
        JSONObject plain = push(host, from, p -> !p.containsKey("limitType"), 1000);
        assertEquals(0, plain.getIntValue("ret"));
        // Exactly one push per test call, 3 in all.
        assertEquals(3, host.messages.subList(from, host.messages.size()).stream()
                .filter(m -> m.startsWith(PREFIX + "{\"url\":\"papersdk://api/account/antiaddiction\"")).count());
    }
}
