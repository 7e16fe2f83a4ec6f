/*
 * Builds one QOSLogin report: every public field carries a FieldOrder number from 1 to 49, and
 * init() fills the device, network, memory, disk, CPU and GPU fields from PCSDK and TLogUtil once
 * the base TLogReport setup has run. The five fields tagged with FieldProvider name provider
 * classes whose get() returns an id that the provider caches in a static field, filled
 * asynchronously by that provider's own init(). Fields numbered 33 to 44 are never assigned in
 * this class. The code that builds the report must set them through the public fields, or they
 * keep Java defaults such as 0 or null.
 */
package com.beltador.gamelib.utils.tlog.log.qos;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.AFUidProvider;
import com.beltador.gamelib.utils.tlog.provider.DeviceIdProvider;
import com.beltador.gamelib.utils.tlog.provider.FirebaseIdProvider;
import com.beltador.gamelib.utils.tlog.provider.GaidProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

public class TLogQosLogin extends TLogReport {

    @FieldOrder(1.0f)
    public int vGameAppId;

    @FieldOrder(2.0f)
    public int platId;

    @FieldOrder(3.0f)
    public int subPlatId;

    @FieldOrder(4.0f)
    public String imei;

    @FieldOrder(5.0f)
    public String idfa;

    @FieldOrder(6.0f)
    public String androidId;

    @FieldOrder(7.0f)
    public String deviceId;

    @FieldOrder(8.0f)
    public String macAddress;

    @FieldOrder(9.0f)
    public String xg;

    @FieldOrder(10.0f)
    public int wifiRssi;

    @FieldOrder(11.0f)
    public int signalLevel;

    @FieldOrder(12.0f)
    public String dtEventTime;

    @FieldOrder(13.0f)
    public int networkStatus;

    @FieldOrder(14.0f)
    public String phoneCompanies;

    @FieldOrder(15.0f)
    public int proxy;

    @FieldOrder(16.0f)
    public long appMemory;

    @FieldOrder(17.0f)
    public long allMemory;

    @FieldOrder(18.0f)
    public long allDisk;

    @FieldOrder(19.0f)
    public long residueDisk;

    @FieldOrder(20.0f)
    public String ldns;

    @FieldOrder(21.0f)
    public String cpuModel;

    @FieldOrder(22.0f)
    public int cpuCore;

    @FieldOrder(23.0f)
    public int cpuFreq;

    @FieldOrder(24.0f)
    public String gpuModel;

    @FieldOrder(25.0f)
    public String mobileBrand;

    @FieldOrder(26.0f)
    public String mobileModel;

    @FieldOrder(27.0f)
    public String systeminf;

    /**
     * The annotation names GaidProvider, whose get() returns its static sGaid; that stays null
     * until the callback started by GaidProvider.init() delivers a value.
     */
    @FieldOrder(28.0f)
    @FieldProvider(GaidProvider.class)
    public String eventValue1;

    /**
     * OaidProvider.init() resets its cached value to null and fills it only from an asynchronous
     * callback, so this field can be null early in a session.
     */
    @FieldOrder(29.0f)
    @FieldProvider(OaidProvider.class)
    public String eventValue2;

    /**
     * DeviceIdProvider returns null until its synchronized init() has run once.
     */
    @FieldOrder(30.0f)
    @FieldProvider(DeviceIdProvider.class)
    public String eventValue3;

    /**
     * AFUidProvider yields null when the AppsFlyer library class is not on the classpath, or
     * before its background lookup finishes.
     */
    @FieldOrder(31.0f)
    @FieldProvider(AFUidProvider.class)
    public String eventValue4;

    /**
     * FirebaseIdProvider yields null until the Firebase app-instance-id task completes.
     */
    @FieldOrder(32.0f)
    @FieldProvider(FirebaseIdProvider.class)
    public String eventValue5;

    /**
     * From here down to loginTime, no field is assigned in init(); callers set these values
     * directly.
     */
    @FieldOrder(33.0f)
    public int gameSvrId;

    @FieldOrder(34.0f)
    public long eventId;

    @FieldOrder(35.0f)
    public String clientColderVersion;

    @FieldOrder(36.0f)
    public String clientHotVersion;


    /**
     * These five are declared out of numeric order (49, 47, 48, 46, 45) and carry ignored = true;
     * none of them is assigned in this class.
     */
    @FieldOrder(value = 49.0f, ignored = true)
    public String eventValue10;

    @FieldOrder(value = 47.0f, ignored = true)
    public String eventValue8;

    @FieldOrder(value = 48.0f, ignored = true)
    public String eventValue9;

    @FieldOrder(value = 46.0f, ignored = true)
    public String eventValue7;

    @FieldOrder(value = 45.0f, ignored = true)
    public String eventValue6;

    //SDK登录态
    @FieldOrder(42.0f)
    public int loginState;

    @FieldOrder(43.0f)
    public String eventResult;

    @FieldOrder(38.0f)
    public String roleName;

    @FieldOrder(37.0f)
    public String vopenId;

    @FieldOrder(39.0f)
    public String vroleId;

    //包大小
    @FieldOrder(40.0f)
    public long packageSize;

    @FieldOrder(41.0f)
    public int packageNumber;

    @FieldOrder(44.0f)
    public int loginTime;

    /**
     * Passes the event name QOSLogin to TLogReport.
     */
    public TLogQosLogin() {
        super("QOSLogin");
    }

    @Override
    protected void init() {
        // The base setup runs first; each assignment below then calls TLogUtil, so the values are
        // a snapshot taken when init() runs, not when the report is read.
        super.init();
        vGameAppId = PCSDK.getInstance().getAppId();
        platId = PCSDK.getInstance().getChannelInt();
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        imei = TLogUtil.Device.imei();
        // androidId and deviceId both take TLogUtil.Device.deviceId(), so the two fields hold the
        // same value.
        androidId = TLogUtil.Device.deviceId();
        deviceId = TLogUtil.Device.deviceId();
        macAddress = TLogUtil.Net.getMacAddress();
        xg = TLogUtil.Net.xg();
        wifiRssi = TLogUtil.Net.wifiRssi();
        signalLevel = TLogUtil.Net.getDbm();
        // The event time is taken together with the other device readings in the same init() pass.
        dtEventTime = TLogUtil.currentTime();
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
        mobileBrand = TLogUtil.Device.brand();
        mobileModel = TLogUtil.Device.model();
        systeminf = TLogUtil.Device.systemVersion();
    }
}
