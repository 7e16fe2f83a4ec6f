/*
 * Describes one network probe job: the probe type, target and port, HTTP method, rate and
 * interval, plus a begin/end window in epoch milliseconds. The two nested enums turn the int codes
 * for type and method into constants through their of() lookups. inTime tells whether the current
 * clock falls inside the window.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class NetworkMonitor {
    public int appId;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "begintime")
    public long begintime;
    @JSONField(name = "dest")
    public String dest;
    /**
     * Marked transient, so Java serialization leaves it out.
     */
    public transient boolean enable;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "endtime")
    public long endtime;
    @JSONField(name = "httpmethod")
    public int method;
    public String name;
    @JSONField(name = "params")
    public Map<String, String> params;
    @JSONField(name = "port")
    public int port;
    @JSONField(name = "rate")
    public int rate;
    @JSONField(name = "timeinterval")
    public int timeinterval;
    @JSONField(name = "type")
    public int type;

    /**
     * Both ends are inclusive: with begintime 1000 and endtime 2000, a clock of 2000 gives true
     * and 2001 gives false. If either bound is unset at 0, the window cannot contain the present
     * time, so the result is false.
     */
    public boolean inTime() {
        final long now = System.currentTimeMillis();
        return now >= begintime && now <= endtime;
    }

    public static enum CdnMethod {
        GET(1), POST(2);
        public final int value;

        CdnMethod(final int value) {
            this.value = value;
        }

        /**
         * Linear scan over the values: of(2) gives POST, and any code other than 1 or 2 gives
         * null, so callers must check for null.
         */
        public static CdnMethod of(final int value) {
            for (final CdnMethod m : CdnMethod.values()) {
                if (m.value == value) {
                    return m;
                }
            }
            return null;
        }
    }

    public static enum MonitorType {
        PING(1), MTR(2), CDN(3), TELNET(4);
        public final int value;

        MonitorType(final int value) {
            this.value = value;
        }

        /**
         * Same lookup as CdnMethod.of: codes 1 to 4 map to their constants, and anything else,
         * such as 0, returns null.
         */
        public static MonitorType of(final int value) {
            for (final MonitorType m : MonitorType.values()) {
                if (m.value == value) {
                    return m;
                }
            }
            return null;
        }
    }
}
