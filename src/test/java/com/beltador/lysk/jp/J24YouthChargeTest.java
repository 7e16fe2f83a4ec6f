package com.beltador.lysk.jp;

import static com.beltador.lysk.jp.J22PayTest.logIn;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: the youth charge check and report, and the limits the server applies by age and month. */
@RunWith(RobolectricTestRunner.class)
public class J24YouthChargeTest {

    @Test
    public void youthChargeIsCheckedAndReported() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // specifiedAge 1 states the age; with 0 no limit applies, as the last check shows.
        // preMoney is a string.
        String check = "{\"zoneId\":\"1\",\"roleId\":\"r1\",\"specifiedAge\":1,\"age\":10,\"preMoney\":\"30\"}";
        host.route("youth/checkcharge", check);
        JSONObject answer = host.answer("youth/checkcharge", 10000);
        assertEquals(-1, answer.getIntValue("ret"));
        assertEquals("not login", answer.getString("msg"));

        logIn("10004", "token-10004");
        host.route("youth/checkcharge", check);
        answer = host.answer("youth/checkcharge", 10000);
        // 30 is under the once-limit of 50 for age 10, so limit is 0.
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals(0, answer.getIntValue("limit"));
        assertEquals(50, answer.getIntValue("once_money_limit"));

        host.route("youth/reportcharge", "{\"zoneId\":\"1\",\"roleId\":\"r1\",\"platform\":\"2\",\"specifiedAge\":1,\"age\":10,\"money\":180}");
        answer = host.answer("youth/reportcharge", 10000);
        assertEquals(0, answer.getIntValue("ret"));
        // The reported 180 becomes the month's total and reaches the server as "180".
        assertEquals(180, answer.getIntValue("month_money"));
        assertEquals("180", host.server.requests.stream().filter(r -> r.path.equals("/v1/youth/reportcharge"))
                .findFirst().get().param("money"));

        // 180 already this month: 30 more passes the monthly 200.
        host.route("youth/checkcharge", check);
        // 180 + 30 = 210 exceeds the monthly 200, so limit is 2.
        assertEquals(2, host.answer("youth/checkcharge", 10000).getIntValue("limit"));
        // Under 8 no charge at all; an unstated age has no limit.
        host.route("youth/checkcharge", check.replace("\"age\":10", "\"age\":5"));
        // Age 5 is under 8, which gives limit 1.
        assertEquals(1, host.answer("youth/checkcharge", 10000).getIntValue("limit"));
        host.route("youth/checkcharge", check.replace("\"specifiedAge\":1", "\"specifiedAge\":0"));
        assertEquals(0, host.answer("youth/checkcharge", 10000).getIntValue("limit"));
    }
}
