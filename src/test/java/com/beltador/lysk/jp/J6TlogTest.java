package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import gameserver.TlogEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the tlog routes and the automatic events reach the tlog url; a refused post is sent again later. */
@RunWith(RobolectricTestRunner.class)
public class J6TlogTest {

    @Test
    public void tlogRoutesAndAutomaticEventsReachTheTlogUrl() throws Exception {
        GameHost host = new GameHost(System.out);
        // The tlog endpoints are registered on the server before start, so posts made at start and
        // init reach them.
        TlogEndpoints.Store tlog = TlogEndpoints.of(host.server);
        host.start();
        // The keys are the local ones of u8_developer_config.properties, which the stand-in reads too.
        assertEquals(0, host.init().getIntValue("ret"));

        // The automatic events: active (encrypted, read back with the same key), device add-on, the init's
        // QOS login and router event.
        String active = awaitLine(host, tlog, "SDKRouterEventActive|");
        assertNotNull(active);
        assertNotNull(awaitLine(host, tlog, "SDKRouterEventDeviceAddOn|"));
        assertNotNull(awaitLine(host, tlog, "QOSLogin|"));
        assertNotNull(awaitLine(host, tlog, "SDKRouterEvent|"));

        // tlog/join: a login router event goes out as it is and, mirrored, as the encrypted custom event.
        host.route("tlog/join", "{\"name\":\"SDKRouterEvent\",\"parameters\":{\"eventValue7\":\"Login\","
                + "\"eventResult\":\"success\",\"openId\":\"j6-open-id\",\"eventValue1\":1,\"eventValue2\":2}}");
        assertEquals(0, host.answer("tlog/join", 15000).getIntValue("ret"));
        assertNotNull(awaitLine(host, tlog, "SDKRouterEventCustom|"));

        // tlog/send: a refused line is kept and sent again once a later one gets through.
        tlog.refusals.set(1);
        host.route("tlog/send", "{\"parameters\":\"J6Refused|1|2\"}");
        assertEquals(503, host.answer("tlog/send", 10000).getIntValue("ret"));
        // A refused line is not stored by the server.
        assertTrue(!tlog.lines.contains("J6Refused|1|2"));
        host.route("tlog/send", "{\"parameters\":\"J6Raw|3|4\"}");
        assertEquals(0, host.answer("tlog/send", 10000).getIntValue("ret"));
        assertTrue(tlog.lines.contains("J6Raw|3|4"));
        // The kept line goes out again only after a later post succeeds.
        assertNotNull(awaitLine(host, tlog, "J6Refused|1|2"));

        host.route("tlog/getdeviceinfo", "{}");
        JSONObject info = host.answer("tlog/getdeviceinfo", 10000);
        assertEquals(0, info.getIntValue("ret"));
        assertEquals("1001", info.getString("vGameAppId"));
    }

    /** Idles the app until the tlog stand-in has a line starting so; returns it. */
    static String awaitLine(GameHost host, TlogEndpoints.Store tlog, String prefix) throws InterruptedException {
        // Gives up after 20 s and returns null; callers assert that it is not null.
        long end = System.currentTimeMillis() + 20000;
        do {
            host.idle();
            for (String line : tlog.lines) {
                if (line.startsWith(prefix)) {
                    // Returns the first line with the prefix, so an earlier line of the same kind
                    // wins.
                    return line;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
