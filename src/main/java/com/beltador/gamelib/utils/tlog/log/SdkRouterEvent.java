/*
 * Defines one report record, named "SDKRouterEvent", that extends TLogReport and tags each field
 * with a @FieldOrder slot number. The no-arg constructor passes the name to the parent. init()
 * runs the parent's setup, then fills device, network, memory, disk, CPU/GPU, app and user fields
 * from TLogUtil, PCSDK, PCUser, GameUtil and BuildConfig. Three fields name a @FieldProvider class
 * instead of being assigned. init() leaves the per-event fields (result, router name, response
 * time, event values, extra) unset.
 */
package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogLazy;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.AidProvider;
import com.beltador.gamelib.utils.tlog.provider.ChannelIdProvider;
import com.beltador.gamelib.utils.tlog.provider.PushIdProvider;

public class SdkRouterEvent extends TLogReport {
    /**
     * Scene names and result markers are public constants for code that builds these events;
     * nothing in this class reads them.
     */
    public static final String SCENE_INIT = "Init";
    public static final String SCENE_LOGIN = "Login";
    public static final String SCENE_REGISTER = "Regitser";
    public static final String SCENE_Pay = "Pay";
    public static final String SCENE_EXCEPTION = "Exception";
    public static final String SCENE_AIHELP = "AIhelp";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";
    public static final String EXTRA_CANCEL = "cancel";


    /**
     * Slot numbers do not follow declaration order. The fields declared after init() fill slots 8,
     * 32–37, 39–41 and 43–49, so the numbers together run from 1 to 49 with no gap and no
     * duplicate.
     */
    @FieldOrder(1)
    private long eventId;
    @FieldOrder(2)
    private String DtEventTime;
    @FieldOrder(3)
    private int seqId;
    @FieldOrder(4)
    private String vGameAppId;
    @FieldOrder(5)
    private int clientId;
    @FieldOrder(6)
    private int platId;
    @FieldOrder(7)
    private int subPlatId;
    @FieldOrder(9)
    private String macAddress;
    @FieldOrder(10)
    private String xg;
    @FieldOrder(11)
    private int wifiRssi;
    @FieldOrder(12)
    private int signalLevel;
    @FieldOrder(13)
    private String dtEventTime;
    @FieldOrder(14)
    private int networkStatus;
    @FieldOrder(15)
    private String phoneCompanies;
    @FieldOrder(16)
    private int proxy;
    @FieldOrder(17)
    private long appMemory;
    @FieldOrder(18)
    private long allMemory;
    @FieldOrder(19)
    private long allDisk;
    @FieldOrder(20)
    private long residueDisk;
    @FieldOrder(21)
    private String ldns;
    @FieldOrder(22)
    private String cpuModel;
    @FieldOrder(23)
    private int cpuCore;
    @FieldOrder(24)
    private int cpuFreq;
    @FieldOrder(25)
    private String gpuModel;
    @FieldOrder(26)
    private String imei;

    /**
     * idfa is not assigned by init().
     */
    @FieldOrder(27)
    private String idfa;
    @FieldOrder(28)
    private String androidId;

    @FieldOrder(29)
    private String deviceId;

    @FieldProvider(AidProvider.class)
    @FieldOrder(30)
    private String adid;

    @FieldOrder(31)
    private String clientVersion;

    /**
     * eventResult, respTime, routerName, extra and eventValue1–5, 7, 9 and 10 are not touched by
     * init().
     */
    @FieldOrder(38)
    private String eventResult;

    @FieldOrder(42)
    private int eventValue4;


    public SdkRouterEvent() {
        super("SDKRouterEvent");
    }

    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }

    @Override
    protected void init() {
        // The parent's setup runs before any field of this class is filled.
        super.init();
        // Comes from the shared TLogLazy.eventId, the same value TLogDeviceInfo turns into its
        // sessionId.
        eventId = TLogLazy.eventId.getValue();
        vGameAppId = AppUtil.getPackageName();
        clientId = PCSDK.getInstance().getAppId();
        platId = PCSDK.getInstance().getChannelInt();
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        imei = TLogUtil.Device.imei();
        // androidId and deviceId both call TLogUtil.Device.deviceId(), so slots 28 and 29 carry
        // the same identifier.
        androidId = TLogUtil.Device.deviceId();
        deviceId = TLogUtil.Device.deviceId();
        macAddress = TLogUtil.Net.getMacAddress();
        xg = TLogUtil.Net.xg();
        wifiRssi = TLogUtil.Net.wifiRssi();
        signalLevel = TLogUtil.Net.getDbm();
        // One currentTime() call feeds both DtEventTime (slot 2) and dtEventTime (slot 13). The
        // two names differ only in case, and the copy keeps both slots holding the identical
        // string.
        DtEventTime = TLogUtil.currentTime();
        dtEventTime = DtEventTime;
        networkStatus = TLogUtil.Net.networkStatus();
        phoneCompanies = TLogUtil.Net.simOperator();
        proxy = TLogUtil.Net.proxy();
        appMemory = TLogUtil.Memory.appMemFormat();
        allMemory = TLogUtil.Memory.totalMemFormat();
        allDisk = TLogUtil.Disk.diskSizeFormat();
        residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
        ldns = TLogUtil.Net.dns();
        cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        cpuCore = TLogUtil.Cpu.getCpuCount();
        cpuFreq = TLogUtil.Cpu.getCpuFreq();
        gpuModel = TLogUtil.Gpu.getVendor();
        // systemInf, systemSoftware, systemHardware, openId and roleId are declared below init()
        // but assigned here.
        systemInf = TLogUtil.Device.systemVersion();
        clientVersion = BuildConfig.SDK_VERSION;
        systemSoftware = TLogUtil.Device.os();
        // Brand and model are joined with a single space; brand B and model M give "B M".
        systemHardware = TLogUtil.Device.brand() + " " + TLogUtil.Device.model();
        openId = PCUser.getInstance().getNid();
        roleId = GameUtil.getInstance().getRoleId();
    }

    @FieldProvider(ChannelIdProvider.class)
    @FieldOrder(44)
    private String eventValue6;

    @FieldOrder(35)
    private String openId;
    @FieldOrder(36)
    private String roleId;

    @FieldOrder(8)
    private String systemInf;
    @FieldOrder(32)
    private String systemSoftware;
    @FieldOrder(33)
    private String systemHardware;


    @FieldProvider(PushIdProvider.class)
    @FieldOrder(46)
    private String eventValue8;

    @FieldOrder(45)
    private String eventValue7;
    @FieldOrder(47)
    private String eventValue9;
    @FieldOrder(48)
    private String eventValue10;

    @FieldOrder(49)
    private String extra;
    @FieldOrder(37)
    private int respTime;
    @FieldOrder(34)
    private String routerName;
    @FieldOrder(39)
    private int eventValue1;
    @FieldOrder(40)
    private int eventValue2;
    @FieldOrder(41)
    private int eventValue3;

    @FieldOrder(43)
    private int eventValue5;
}
