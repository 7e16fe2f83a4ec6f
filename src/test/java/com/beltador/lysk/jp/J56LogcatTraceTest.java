package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltador.log.LogLine;
import com.beltador.log.LogWriter;
import com.beltador.log.Logcat;
import com.beltador.trace.PingResult;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J56: Logcat as LogcatUtils and LogcatView use it (listen, replay, write, remove, stop); Trace.ping and
 * TraceRoute through the project's native library. */
@RunWith(RobolectricTestRunner.class)
public class J56LogcatTraceTest {

    /**
     * Polls every 20 ms for up to 10 s and returns quietly on timeout, so the assertions after it
     * report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier test) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!test.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void logcatFeedsListenersAndWriter() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        // This machine has no logcat; a command that prints two lines in logcat's "time" format stands in.
        Logcat.getGlobalConfig().setCommand(new String[]{"sh", "-c",
                "printf '12-14 09:00:00.000 D/Game( 42): hello\\n12-14 09:00:00.001 E/Net(  7): down\\n'; sleep 3"});
        // A concurrent list, because the test thread reads it while lines are added elsewhere.
        List<String> written = new CopyOnWriteArrayList<>();
        Logcat.getGlobalConfig().setWriter(new LogWriter() {
            @Override public void write(String log) { written.add(log); }
            @Override public void close() {}
        });
        List<LogLine> first = new CopyOnWriteArrayList<>();
        new Logcat.Listen().callback(first::add).start();
        waitFor(() -> first.size() == 2);
        assertEquals("Game", first.get(0).getTag());
        assertEquals("D", first.get(0).getLevel());
        // The pid is parsed from the padded "( 42)" field.
        assertEquals(42, (int) first.get(0).getPid());
        assertEquals("hello", first.get(0).getLogText());
        assertEquals("E", first.get(1).getLevel());
        waitFor(() -> written.size() == 2);
        // The writer gets each raw line as logcat printed it, not the parsed one.
        assertEquals("12-14 09:00:00.001 E/Net(  7): down", written.get(1));

        // A listener joining while it runs gets the latest buffered lines replayed.
        List<LogLine> second = new CopyOnWriteArrayList<>();
        com.beltador.log.LogCallback late = second::add;
        // latest(1) asks for only the newest buffered line to be replayed.
        new Logcat.Listen().callback(late).latest(1).start();
        // No wait comes before this check, so the replay has already happened by the time start()
        // returns.
        assertEquals(1, second.size());
        assertEquals("down", second.get(0).getLogText());
        // Removes the late listener before stopping, so nothing stays registered afterwards.
        Logcat.removeCallback(late);
        Logcat.stop();

        // Ping and traceroute, as the network diagnosis uses them; the game's proxy hears each reply.
        PingResult ping = (PingResult) host.call("com.beltador.trace.Trace.ping 127.0.0.1 game 1 500");
        assertEquals("127.0.0.1", ping.getIp());
        assertEquals(1, ping.getSendCount());
        // Each reply received fires exactly one OnRecvIcmp callback to the game.
        assertEquals(ping.getRecvCount(), host.messages.stream().filter(m -> m.startsWith("callback OnRecvIcmp.onReceived")).count());
        // At most 2 hops, one probe per hop, with a 1 s wait per probe.
        TraceRouteResult route = TraceRoute.traceRoute(new String[]{"traceroute", "-m", "2", "-q", "1", "-w", "1", "127.0.0.1"});
        assertEquals(0, route.getCode());
        assertEquals("127.0.0.1", route.getHostIp());
        assertNotNull(route.getMessage());
        // Leaving out the value after -m makes traceroute fail with a non-zero code.
        assertTrue(TraceRoute.traceRoute(new String[]{"traceroute", "-m"}).getCode() != 0);
    }
}
