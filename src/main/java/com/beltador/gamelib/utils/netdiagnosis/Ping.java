/*
 * Collects one ping measurement plus device and network details and sends them as a single log
 * record. sendLog fills the device fields first, then runs the ping and copies its results, and
 * only then passes the whole object to NetworkDiagnosis.genLog, so both init steps must finish
 * before the log is built. Each field carries a FieldOrder index from 0 to 37. table, monitor and
 * method are declared last but take indexes 0, 11 and 25.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;

public class Ping extends Diagnosis {
    @FieldOrder(1)
    long eventId;//上报日志id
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

    @FieldOrder(12)
    String host;

    @FieldOrder(13)
    String hostIp;
    /**
     * Numeric results start at -1. Ping's own methods fill only send, loss, avg, max and min, so
     * the hop, DNS, duration and status fields keep -1 in the record.
     */
    @FieldOrder(14)
    int send = -1;
    @FieldOrder(15)
    int loss = -1;
    @FieldOrder(value = 16, format = "%.3f")
    double avg = -1;
    @FieldOrder(value = 17, format = "%.3f")
    double max = -1;
    @FieldOrder(value = 18, format = "%.3f")
    double min = -1;

    @FieldOrder(19)
    int totalHops = -1;
    @FieldOrder(20)
    int currentHop = -1;
    @FieldOrder(21)
    int isEnd = -1;
    @FieldOrder(22)
    String route;
    @FieldOrder(23)
    float dnsTime = -1;
    @FieldOrder(24)
    String url;
    @FieldOrder(26)
    float duration = -1;
    @FieldOrder(27)
    int statusCode = -1;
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

    @FieldOrder(0)
    String table;
    @FieldOrder(11)
    int monitor;

    @FieldOrder(25)
    String method;

    public Ping(String host) {
        super();
        this.host = host;
    }

    @Override
    public void initDeviceData() {
        table = "PingTraceUp";
        // Each call draws a fresh id, so every sendLog produces a record with its own eventId.
        eventId = randomId();
        monitor = 1;
        appId = PCSDK.getInstance().getAppId();
        platId = 2;
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        deviceId = TLogUtil.Device.deviceId();
        os = "android";
        osVersion = TLogUtil.Device.systemVersion();
        networkType = TLogUtil.Net.networkType();
        simOperator = TLogUtil.Net.simOperator();
        eventTime = TLogUtil.currentTime();
    }

    @Override
    public void initDiagnosisData() {
        // The host passed to the constructor is replaced below by the host the result reports, so
        // the record shows what the ping actually used.
        PingResult result = Trace.ping(host, null, 4);
        host = result.getHost();
        hostIp = result.getIp();
        send = result.getSendCount();
        // Loss is a packet count, not a rate: 4 sent and 3 received gives 1.
        loss = result.getSendCount() - result.getRecvCount();
        avg = result.getTime();
        max = result.getMax();
        min = result.getMin();
    }

    @Override
    public void sendLog() {
        initDeviceData();
        initDiagnosisData();
        // Runs synchronously on the caller's thread after the ping has returned, so the record
        // always holds this run's results.
        sendToRemoteTlog(NetworkDiagnosis.genLog(this));
    }

    @Override
    public String toString() {
        return "Ping{" +
                "host='" + host + '\'' +
                '}';
    }
}
