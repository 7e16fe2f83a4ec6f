/*
 * Declares device, system, network, display and identity queries as plain interface methods, which
 * TLogCompat.getApi turns into a dynamic proxy. Each method carries @Invocation: its target string
 * names the class to reach and its api string names the method there, so this interface refers to
 * those classes only as text. The proxy's handler receives each call as a Method and can read
 * these annotations to route it. Some methods also carry @Since.
 */
package com.dalmeto.compat.tlog;

import android.util.DisplayMetrics;

import com.beltador.gamelib.annotation.Since;

public interface TLogApi {
    /**
     * Target class names are kept as strings. Nested classes use the binary '$' form, as in
     * TLogUtil$Memory for TLogUtil's nested Memory, which is the spelling Class.forName accepts.
     */
    String Util = "com.beltador.gamelib.utils.tlog.TLogUtil";
    String Memory = "com.beltador.gamelib.utils.tlog.TLogUtil$Memory";
    String Device = "com.beltador.gamelib.utils.tlog.TLogUtil$Device";
    String Gpu = "com.beltador.gamelib.utils.tlog.TLogUtil$Gpu";
    String Cpu = "com.beltador.gamelib.utils.tlog.TLogUtil$Cpu";
    String Disk = "com.beltador.gamelib.utils.tlog.TLogUtil$Disk";
    String Net = "com.beltador.gamelib.utils.tlog.TLogUtil$Net";
    String Display = "com.beltador.gamelib.utils.tlog.TLogUtil$Display";

    // region util class
    @Invocation(api = "getUtcTimeMillis", target = Util)
    @Since("2.0.5")
    long getUtcTimeMillis();

    @Invocation(api = "getUtcTimeZone", target = Util)
    @Since("2.0.5")
    int getUtcTimeZone();

    @Invocation(api = "currentTime", target = Util)
    String currentTime();

    @Invocation(api = "formatSize", target = Util)
    long formatSize(long rawSize);

    @Invocation(api = "readable", target = Util)
    String readable(long rawSize);

    // endregion

    // region inner class
    // region memory
    @Invocation(api = "availableMem", target = Memory)
    long availableMem();

    @Invocation(api = "availableMemFormat", target = Memory)
    long availableMemFormat();

    /**
     * Primitive return types constrain what the handler may return. For an int, long or boolean
     * method, a null result makes the proxy call throw NullPointerException. A value of another
     * wrapper type, such as a Long for this int method, throws ClassCastException.
     */
    @Invocation(api = "appMem", target = Memory)
    int appMem();

    @Invocation(api = "appMemFormat", target = Memory)
    long appMemFormat();

    @Invocation(api = "totalMem", target = Memory)
    long totalMem();

    @Invocation(api = "totalMemFormat", target = Memory)
    long totalMemFormat();
    // endregion

    // region disk
    @Invocation(api = "diskSize", target = Disk)
    long diskSize();

    @Invocation(api = "diskSizeFormat", target = Disk)
    long diskSizeFormat();

    @Invocation(api = "diskFreeSize", target = Disk)
    long diskFreeSize();

    @Invocation(api = "diskFreeSizeFormat", target = Disk)
    long diskFreeSizeFormat();
    // endregion

    // region cpu
    @Invocation(api = "getCpuCount", target = Cpu)
    int getCpuCount();

    @Invocation(api = "getCpuFreq", target = Cpu)
    int getCpuFreq();

    @Invocation(api = "getCpuFreqFormat", target = Cpu)
    String getCpuFreqFormat();

    @Invocation(api = "getCpuFamily", target = Cpu)
    int getCpuFamily();

    @Invocation(api = "getCpuFamilyName", target = Cpu)
    String getCpuFamilyName();
    // endregion

    // region gpu
    @Invocation(api = "getVendor", target = Gpu)
    String getGpuVendor();

    /**
     * The Gpu methods are renamed on the Java side, for example getGpuRenderer, while api keeps
     * the target's own name getRenderer. The annotation, not the Java method name, carries the
     * name to call.
     */
    @Invocation(api = "getRenderer", target = Gpu)
    String getGpuRenderer();

    @Invocation(api = "getVersion", target = Gpu)
    String getGpuVersion();

    @Invocation(api = "getExtensions", target = Gpu)
    String getGpuExtensions();
    // endregion

    // region device
    @Invocation(api = "brand", target = Device)
    String brand();

    @Invocation(api = "model", target = Device)
    String model();

    @Invocation(api = "isEmulator", target = Device)
    boolean isEmulator();

    @Invocation(api = "serialId", target = Device)
    String serialId();

    @Invocation(api = "os", target = Device)
    String os();

    @Invocation(api = "androidId", target = Device)
    String androidId();

    /**
     * This method and deviceId2 further down are separate sources: this one targets
     * Device.deviceId, and deviceId2 targets DeviceIdProvider.getId.
     */
    @Invocation(api = "deviceId", target = Device)
    String deviceId();

    @Invocation(api = "systemVersion", target = Device)
    String systemVersion();

    @Invocation(api = "imei", target = Device)
    String imei();
    // endregion

    // region net
    @Invocation(api = "isUsingProxyIp", target = Net)
    boolean isUsingProxyIp();

    @Invocation(api = "getMacAddress", target = Net)
    String getMacAddress();

    @Invocation(api = "getIpv4", target = Net)
    String getIpv4();

    @Invocation(api = "getIpv6", target = Net)
    String getIpv6();

    @Invocation(api = "getDbm", target = Net)
    int getDbm();

    @Invocation(api = "networkType", target = Net)
    String networkType();

    @Invocation(api = "xg", target = Net)
    String xg();

    @Invocation(api = "isWifiConnect", target = Net)
    boolean isWifiConnect();

    @Invocation(api = "networkStatus", target = Net)
    int networkStatus();

    @Invocation(api = "proxy", target = Net)
    int proxy();

    @Invocation(api = "dns", target = Net)
    String dns();

    @Invocation(api = "simOperator", target = Net)
    String simOperator();

    @Invocation(api = "wifiRssi", target = Net)
    int wifiRssi();
    // endregion

    // region display
    @Invocation(api = "getMetrics", target = Display)
    DisplayMetrics getMetrics();

    /**
     * width, height and densityDpi return plain ints. getMetrics above returns the whole android
     * DisplayMetrics, the only return type here taken from the Android platform.
     */
    @Invocation(api = "width", target = Display)
    int width();

    @Invocation(api = "height", target = Display)
    int height();

    @Invocation(api = "densityDpi", target = Display)
    int densityDpi();
    // endregion
    // endregion

    // region custom value
    @Invocation(api = "getAid", target = "com.beltador.gamelib.utils.tlog.provider.AidProvider")
    String aid();

    /**
     * Several providers share the api name getId, so only the target class tells these methods
     * apart.
     */
    @Invocation(api = "getId", target = "com.beltador.gamelib.utils.tlog.provider.BoxIdProvider")
    String boxid();

    @Invocation(api = "getId", target = "com.beltador.gamelib.utils.tlog.provider.ChannelIdProvider")
    String channelId();

    @Invocation(api = "getId", target = "com.beltador.gamelib.utils.tlog.provider.DeviceIdProvider")
    String deviceId2();

    @Invocation(api = "getId", target = "com.beltador.gamelib.utils.tlog.provider.SubPlatIdProvider")
    int subPlatId();

    @Invocation(api = "newId", target = "com.beltador.gamelib.utils.tlog.provider.UuidProvider")
    @Since("2.0.5")
    String uuid();

    @Invocation(api = "getId", target = "com.beltador.gamelib.utils.tlog.provider.SessionIdProvider")
    @Since("2.0.5")
    String sessionId();

    @Invocation(api = "getUid", target = "com.beltador.gamelib.utils.tlog.provider.AFUidProvider")
    String afid();

    @Invocation(api = "getGaid", target = "com.beltador.gamelib.utils.tlog.provider.GaidProvider")
    String gaid();

    @Invocation(api = "getOaid", target = "com.beltador.gamelib.utils.tlog.provider.OaidProvider")
    String oaid();

    @Invocation(api = "getFirstActiveEventRequestId", target = "com.beltador.gamelib.utils.tlog.provider.RequestId")
    @Since("2.0.5")
    String firstActiveEventRequestId();
    // endregion
}
