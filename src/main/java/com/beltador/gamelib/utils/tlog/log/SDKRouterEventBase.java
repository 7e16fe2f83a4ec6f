package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogLazy;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;

/**
 * The columns every SDKRouterEvent* table starts with (orders 1 to 15), filled in init like
 * SdkRouterEvent's; subclasses put their own columns from 16 on.
 */
abstract class SDKRouterEventBase extends TLogReport {

    /**
     * Orders 1 to 15 fix each column's position in every SDKRouterEvent* table; subclasses must
     * start at 16.
     */
    @FieldOrder(1)
    private long eventId;
    @FieldOrder(2)
    private String DtEventTime;
    @FieldOrder(3)
    private String vGameAppId;
    @FieldOrder(4)
    private int clientId;
    @FieldOrder(5)
    private int platId;
    @FieldOrder(6)
    private int subPlatId;
    @FieldOrder(7)
    private String deviceId;
    @FieldOrder(8)
    private String androidId;
    @FieldOrder(9)
    private String systemInf;
    @FieldOrder(10)
    private String systemHardware;
    @FieldOrder(11)
    private String cpuModel;
    @FieldOrder(12)
    private int cpuCore;
    @FieldOrder(13)
    private int cpuFreq;
    @FieldOrder(14)
    private String gpuModel;
    @FieldOrder(15)
    private String clientVersion;

    SDKRouterEventBase(String name) {
        super(name);
    }

    @Override
    protected void init() {
        // TLogReport's own init runs first, then the shared columns are filled.
        super.init();
        eventId = TLogLazy.eventId.getValue();
        // Taken at init, i.e. when the report object is built.
        DtEventTime = TLogUtil.currentTime();
        vGameAppId = AppUtil.getPackageName();
        clientId = PCSDK.getInstance().getAppId();
        platId = PCSDK.getInstance().getChannelInt();
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        deviceId = TLogUtil.Device.deviceId();
        androidId = TLogUtil.Device.androidId();
        systemInf = TLogUtil.Device.systemVersion();
        // Brand and model joined by one space.
        systemHardware = TLogUtil.Device.brand() + " " + TLogUtil.Device.model();
        cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        cpuCore = TLogUtil.Cpu.getCpuCount();
        cpuFreq = TLogUtil.Cpu.getCpuFreq();
        gpuModel = TLogUtil.Gpu.getVendor();
        // The SDK's version, not the game's; the game is identified by vGameAppId, its package
        // name.
        clientVersion = BuildConfig.SDK_VERSION;
    }
}
