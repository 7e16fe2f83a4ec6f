package com.beltador.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * libtrace (src/main/c/trace) loads inside Robolectric's sandbox; it only ever targets this machine here.
 * Replies need an ICMP socket (unprivileged ping or root), so their count isn't checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TraceTest {
    @Test
    public void pingResolvesAndCountsReplies() {
        PingResult result = Trace.ping("127.0.0.1", null, 1, 500);
        assertEquals("127.0.0.1", result.getIp());
        assertEquals(1, result.getSendCount());
        // Either 0 or 1 replies pass, because a reply depends on the machine allowing an ICMP
        // socket.
        assertTrue(result.getRecvCount() <= 1);
        // Any reply that does arrive must come from the target.
        for (Icmp icmp : result.getIcmps()) {
            assertEquals("127.0.0.1", icmp.getFrom());
        }
    }

    @Test
    public void traceRouteReportsHeaderOrFailure() {
        // -m without its value is a usage error and gives code 1.
        TraceRouteResult bad = TraceRoute.traceRoute(new String[]{"traceroute", "-m"});
        assertEquals(1, bad.getCode());
        TraceRouteResult result = TraceRoute.traceRoute(
                new String[]{"traceroute", "-m", "2", "-q", "1", "-w", "1", "127.0.0.1"});
        assertEquals(0, result.getCode());
        assertEquals("127.0.0.1", result.getHostIp());
        // Only the header is checked, since the hops it prints depend on the machine. The header
        // echoes "-m 2" as "2 hops max".
        assertTrue(result.getMessage().startsWith("traceroute to 127.0.0.1 (127.0.0.1), 2 hops max"));
    }
}
