package com.beltador.lysk.jp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** J38: the background network monitor runs the client config's network_monitor probes (ping, traceroute,
 * CDN, all on this machine) and reports each to tlog as PingTraceUp. */
@RunWith(RobolectricTestRunner.class)
public class J38NetworkMonitorTest {

    @Test
    public void monitorReportsToTlog() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        // The first PingTraceUp report alone may take up to 60 s.
        assertNotNull(host.await(line -> line.startsWith("server got POST /v1/log/sendtlog") && line.contains("PingTraceUp"), 60000));
        long end = System.currentTimeMillis() + 60000;
        List<String> reports;
        // Polls the server's recorded requests until three PingTraceUp reports arrive or 60 s more
        // pass.
        do {
            host.idle();
            Thread.sleep(100);
            reports = host.server.requests.stream()
                    .filter(r -> r.path.equals("/v1/log/sendtlog") && String.valueOf(r.param("tlog")).startsWith("PingTraceUp"))
                    .map(GameServer.Request::toString).collect(Collectors.toList());
        } while (reports.size() < 3 && System.currentTimeMillis() < end);
        // One report for each of the three probes, each naming its target on this machine.
        assertTrue(String.valueOf(reports), reports.size() >= 3);
        assertTrue(reports.stream().allMatch(r -> r.contains("127.0.0.1")));
        // The CDN probe must actually have fetched /cdn/monitor.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/cdn/monitor")));
    }
}
