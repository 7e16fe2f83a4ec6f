/*
 * Runs a traceroute to a host and then pings each hop, sending one log row per hop. sendLog()
 * resets a finished flag, picks an event id and time for the whole run, and starts traceroute
 * through MtrTraceCallback. onRoute queues one Mtr per responding hop in hopQueue. onFinished
 * trims the queue at the destination or at a long run of silent hops, then starts BackgroundPing
 * on its own thread. BackgroundPing pings each IP hop, posts its row, clears the queue and signals
 * the condition that sendLog waits on under the lock.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Mtr extends Diagnosis {

    /**
     * Number of consecutive non-IP hops after which trunkUnreached cuts the queue.
     */
    private static final int MAX_LOST_COUNT = 15;
    private static final int TIMEOUT = 1;
    private static final int REQUIRES = 1;
    /**
     * Command-line values: a maximum TTL of 64, one probe per hop and a 1-second wait, as used by
     * cli().
     */
    private static final int TRACE_TTL = 64;
    private static final int TRACE_ICMP = 1;
    private static final int TRACE_UDP = 2;
    private static final int TRACE_UNINITIALIZED = ERROR;
    private static final boolean USE_COMMON_TIME = true;
    /**
     * mtr结构化日志字段
     */
    @FieldOrder(0)
    String table;
    @FieldOrder(1)
    long eventId;
    @FieldOrder(2)
    String eventTime;
    @FieldOrder(3)
    int appId;
    @FieldOrder(4)
    int platId;
    @FieldOrder(5)
    int subPlatId;
    @FieldOrder(6)
    String deviceId;
    @FieldOrder(7)
    String os;
    @FieldOrder(8)
    String osVersion;
    @FieldOrder(9)
    String networkType;
    @FieldOrder(10)
    String simOperator;
    @FieldOrder(11)
    int monitor;
    @FieldOrder(12)
    String host;
    @FieldOrder(13)
    String hostIp;
    @FieldOrder(14)
    int send = ERROR;
    @FieldOrder(15)
    int loss = ERROR;
    @FieldOrder(value = 16, format = FMT)
    double avg = ERROR;
    @FieldOrder(value = 17, format = FMT)
    double max = ERROR;
    @FieldOrder(value = 18, format = FMT)
    double min = ERROR;
    @FieldOrder(19)
    int totalHops = ERROR;
    @FieldOrder(20)
    int currentHop = ERROR;
    @FieldOrder(21)
    int isEnd = ERROR;
    @FieldOrder(22)
    String route;

    @FieldOrder(value = 23, format = FMT)
    float dnsTime = ERROR;
    @FieldOrder(value = 26, format = FMT)
    float duration = ERROR;
    @FieldOrder(27)
    int statusCode = ERROR;
    @FieldOrder(24)
    String url;
    @FieldOrder(25)
    String method;
    @FieldOrder(28)
    String e1;
    @FieldOrder(29)
    String e2;
    @FieldOrder(30)
    String e3;
    @FieldOrder(31)
    String e4;
    @FieldOrder(32)
    String e5;
    @FieldOrder(33)
    String e6;
    @FieldOrder(34)
    String e7;
    @FieldOrder(35)
    String e8;
    @FieldOrder(36)
    String e9;
    @FieldOrder(37)
    String e10;
    /**
     * 非STL日志字段.
     * 由linux cli经控制台解析得出.
     */
    private final transient List<Mtr> hopQueue =
            Collections.synchronizedList(new ArrayList<Mtr>(64 * 2));
    /**
     * Guards pingFinished, which BackgroundPing sets and sendLog waits on through notFinished.
     */
    private final transient ReentrantLock lock = new ReentrantLock();
    private final transient Condition notFinished = lock.newCondition();
    /**
     * Set by BackgroundPing under lock once all hops are sent.
     */
    private transient boolean pingFinished;
    /**
     * The tracing unique ID.
     * All of the data lines below maybe share the same ID.
     */
    private transient long mId;
    private transient String mtrEventTime;
    /**
     * Trace route type.
     */
    private static transient volatile int traceMethod = TRACE_UNINITIALIZED;

    public Mtr(String host) {
        this.host = host;
    }

    private String[] cli(boolean useICMP) {
        // For host "example.com" with ICMP this gives: traceroute -I -m 64 -q 1 -w 1 example.com;
        // the UDP form only drops -I.
        return useICMP
                ? new String[]{"traceroute", "-I", "-m", String.valueOf(TRACE_TTL),
                "-q", String.valueOf(REQUIRES), "-w", String.valueOf(TIMEOUT), host}
                : new String[]{"traceroute", "-m", String.valueOf(TRACE_TTL),
                "-q", String.valueOf(REQUIRES), "-w", String.valueOf(TIMEOUT), host};
    }

    /**
     * Fields here shadow the outer Mtr's host and hostIp; onHeader sets them from the traceroute
     * header, and onRoute copies them into each hop row.
     */
    private class MtrTraceCallback implements TraceRouteCallback {

        private volatile int hops;
        private volatile String host;
        private volatile String hostIp;

        @Override
        public void onFinished(int code, String output) {
            log("code=%d, result=%s", code, output);
            // Position of the first queued hop whose route equals the destination IP, or -1.
            int destroyIndex = targetHostIndex(hostIp);
            boolean reached = 0 <= destroyIndex;
            if (reached) trunkReached(destroyIndex);
            else trunkUnreached();
            // After trimming, every row reports the kept count as totalHops, replacing the
            // header's hop count set in onRoute.
            for (Mtr m : hopQueue) m.totalHops = hopQueue.size();
            // Pinging runs on a new thread, so this callback returns at once; sendLog stays
            // blocked until that thread signals.
            new Thread(new BackgroundPing(), "Mtr-Ping").start();
        }

        @Override
        public void onHeader(String host, String hostIp, int totalHops, int payload) {
            log("onHeader: trace %s(%s) %d hops, %d bytes", host, hostIp, totalHops, payload);
            hops = totalHops;
            this.host = host;
            this.hostIp = hostIp;
        }

        @Override
        public void onRoute(int ttl, String host, String route, boolean available) {
            log("onRoute: ttl=%d, %s(%s) first=%s", ttl, host, route, available);
            // Unavailable hops are never queued, so queue positions need not equal TTLs.
            if (!available) return;
            // Each hop row carries the target host and the target IP; the hop's own address goes
            // in route, which BackgroundPing pings.
            Mtr ele = new Mtr(this.host);
            ele.route = route;
            ele.totalHops = hops;
            ele.currentHop = ttl;
            ele.hostIp = hostIp;
            ele.isEnd = FALSE;
            hopQueue.add(ele);
        }
    }

    private class BackgroundPing implements Runnable {

        @Override
        public void run() {
            // Taken before the loop, but after onFinished has trimmed the queue.
            int tmpHops = hopQueue.size();
            for (Mtr ele : hopQueue) {
                try {
                    // Locks the BackgroundPing class object, so pings from all Mtr instances run
                    // one at a time; the post below happens outside that lock.
                    synchronized (this.getClass()) {
                        ele.initDeviceData();
                        // Hops share the run's event time and id, so their rows can be grouped;
                        // initDeviceData sets eventTime and is overridden here.
                        ele.eventTime = mtrEventTime;
                        ele.eventId = mId;
                        if (!isIp(ele.route)) {
                            // A hop whose route is not an IP, such as "*", is skipped with no row
                            // sent.
                            continue;
                        }
                        PingResult result = Trace.ping(ele.route);
                        ele.totalHops = tmpHops;
                        ele.send = result.getSendCount();
                        // For example, 10 sent and 7 received gives a loss of 3.
                        ele.loss = result.getSendCount() - result.getRecvCount();
                        ele.avg = result.getTime();
                    }
                    sendToRemoteTlog(NetworkDiagnosis.genLog(ele));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The queue is cleared before pingFinished is set, so a waiting sendLog wakes only
            // after all rows have been handled.
            hopQueue.clear();
            lock.lock();
            try {
                pingFinished = true;
                notFinished.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Find the target host index with IP matched.
     *
     * @param targetHostIP The target Host IP.
     */
    private int targetHostIndex(String targetHostIP) {
        int i = 0;
        for (Iterator<Mtr> iter = hopQueue.iterator(); iter.hasNext(); ++i) {
            Mtr m = iter.next();
            if (null != m && m.route.equals(targetHostIP)) {
                m.isEnd = TRUE;
                return i;
            }
        }
        return ERROR;
    }

    /**
     * Once the trace route executing finished, the destination server has been reached.
     * <p>
     * Then the trunk should be cut out, for tracing server unnecessarily.
     *
     * @param destroyIndex The index to destroy.
     */
    private void trunkReached(int destroyIndex) {
        // Keeps indexes 0..destroyIndex; with the destination at index 7, every entry from index 8
        // on is removed.
        int i = -1;
        for (Iterator<Mtr> iter = hopQueue.iterator(); iter.hasNext(); ) {
            ++i;
            iter.next();
            if (i > destroyIndex) {
                iter.remove();
            }
        }
    }

    /**
     * The server would be failed on remote, recycle the queue and select the valid.
     **/
    private void trunkUnreached() {
        // Failed on tracing. recycle the container.
        int lost = 0;
        int index = ERROR;
        // lost counts a run of non-IP hops and resets on an IP hop. After 15 in a row, index
        // points to the run's start; without such a run it ends at the last position. Hops 0–4 as
        // IPs and 5–19 silent give index 5, keeping 0–4.
        for (int i = 0; i < hopQueue.size(); ++i) {
            Mtr m = hopQueue.get(i);
            if (null == m || !isIp(m.route)) {
                ++lost;
            } else {
                lost = 0;
            }
            if (MAX_LOST_COUNT == lost) {
                index = i - (MAX_LOST_COUNT - 1);
                break;
            } else {
                index = i;
            }
        }
        int i = -1;
        // An empty queue leaves index at -1, so nothing is removed; otherwise every entry from
        // index on is dropped, which is only the last one when no run of 15 was found.
        for (Iterator<Mtr> iter = hopQueue.iterator(); 0 <= index && iter.hasNext(); ) {
            ++i;
            iter.next();
            if (i >= index) {
                iter.remove();
            }
        }
    }

    @Override
    public void initDeviceData() {
        table = TB_NAME;
        monitor = MONITOR_MTR;
        appId = PCSDK.getInstance().getAppId();
        platId = PLAT_ID;
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        deviceId = TLogUtil.Device.deviceId();
        os = OS;
        osVersion = TLogUtil.Device.systemVersion();
        networkType = TLogUtil.Net.networkType();
        simOperator = TLogUtil.Net.simOperator();
        eventTime = TLogUtil.currentTime();
    }

    @Override // linux trace route utilities.
    public void sendLog() {
        log("mtr-sendLog start");
        lock.lock();
        try {
            // Cleared under the lock before tracing starts, so a signal from this run's
            // BackgroundPing is kept in the flag.
            pingFinished = false;
        } finally {
            lock.unlock();
        }
        // One id and one time for the whole trace, read later by BackgroundPing for every hop row.
        mId = randomId();
        mtrEventTime = TLogUtil.currentTime();
        TraceRouteCallback callback = new MtrTraceCallback();
        if (traceMethod == TRACE_UNINITIALIZED) {
            // Determine which is feasible.
            traceMethod = TraceRoute.traceRoute(cli(true), callback).getCode() == 0 ? TRACE_ICMP : TRACE_UDP;
        } else {
            TraceRoute.traceRoute(cli(
                    TRACE_ICMP == traceMethod), callback);
        }
        lock.lock();
        try {
            // No timeout: if onFinished never fires, this executor thread stays blocked. A
            // signal sent before the await starts is kept in pingFinished.
            while (!pingFinished) {
                notFinished.await();
            }
            log("mtr-sendLog finish");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return "Mtr{" +
                "host='" + host + '\'' +
                '}';
    }
}
