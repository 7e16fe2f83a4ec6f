/*
 * A TLogReport named "PingTrace" that records one network probe together with a snapshot of the
 * device, in the @FieldOrder numbering. The first nineteen fields match TLogPackageUpdate. Fields
 * 20 to 27 add DNS, CPU, GPU, brand, model and system version, and fields 40 to 45 hold the ping
 * figures and server address. init fills the device and environment fields from PCSDK and TLogUtil
 * after super.init. The ping, server, role and version fields are not set here and stay at their
 * defaults until a caller assigns them. Fields 30 to 32 name a @FieldProvider class, and fields 46
 * to 50 carry ignored = true.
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

public class TLogPing extends TLogReport {
    public TLogPing() {
        super("PingTrace");
    }

    @FieldOrder(1)//游戏ID
    public int  vGameAppId;

    @FieldOrder(2)//平台
    public int platId;

    @FieldOrder(3)//分包id
    public int subPlatId;

    @FieldOrder(4)
    public String imei;                     //imei

    /**
     * init never assigns this, so it stays null unless set by a caller.
     */
    @FieldOrder(5)
    public String idfa;                    //系统无IDFA

    /**
     * Filled from the same TLogUtil.Device.deviceId() call as deviceId, so both hold the same
     * value after init.
     */
    @FieldOrder(6)
    public String androidId;                     //赋值为DeviceId

    @FieldOrder(7)
    public String deviceId;                     //deviceId

    @FieldOrder(8)
    public String macAddress;

    @FieldOrder(9)
    public String xg;

    @FieldOrder(10)
    public int wifiRssi;

    @FieldOrder(11)
    public int signalLevel; //4g
    /**
     * Captured once in init from TLogUtil.currentTime and not refreshed.
     */
    @FieldOrder(12)
    public String dtEventTime;


    @FieldOrder(13)
    public int networkStatus;//网络状态

    @FieldOrder(14)
    public String phoneCompanies;//运营商

    @FieldOrder(15)
    public int proxy;//是否代理

    @FieldOrder(16)
    public long appMemory;            //应用程序分配内存空间

    @FieldOrder(17)
    public long allMemory;            //应用程序总内存

    @FieldOrder(18)
    public long allDisk;              //总磁盘空间

    @FieldOrder(19)
    public long residueDisk;          //剩余磁盘空间

    /**
     * Filled from TLogUtil.Net.dns() in init.
     */
    @FieldOrder(20)
    public String ldns; //ldns

    @FieldOrder(21)
    public String cpuModel;     //CPU型号

    /**
     * cpuCore and cpuFreq are ints taken directly from TLogUtil.Cpu.
     */
    @FieldOrder(22)
    public int cpuCore;//核心数

    @FieldOrder(23)
    public int cpuFreq;//频率

    /**
     * Filled from TLogUtil.Gpu.getVendor(), so this holds whatever vendor string that helper
     * returns.
     */
    @FieldOrder(24)
    public String gpuModel;//显卡型号

    @FieldOrder(25)
    public String mobileBrand;     //手机厂商

    @FieldOrder(26)
    public String mobileModel;     //手机型号

    @FieldOrder(27)
    public String systeminf;       //系统版本

    @FieldOrder(28)
    public String eventValue1;

    @FieldOrder(29)
    public String eventValue2;

    /**
     * From field 30 on, the values are not set in init; 30 to 32 name their provider classes, and
     * the rest depend on the caller.
     */
    @FieldOrder(30)
    @FieldProvider(DeviceIdProvider.class)
    public String eventValue3;

    @FieldOrder(31)
    @FieldProvider(AFUidProvider.class)
    public String eventValue4;

    @FieldOrder(32)
    @FieldProvider(FirebaseIdProvider.class)
    public String eventValue5;

    @FieldOrder(33)
    public int gameSvrId;

    @FieldOrder(34)
    public long eventId;

    @FieldOrder(35)
    public String clientColderVersion; //冷更版本

    @FieldOrder(36)
    public String clientHotVersion;    //热更版本

    @FieldOrder(37)
    public String vopenId;

    @FieldOrder(38)
    public String roleName;

    @FieldOrder(39)
    public String vroleId;

    /**
     * The probe results in fields 40 to 45 must be assigned by the caller before reporting; init
     * leaves ints at 0 and strings at null.
     */
    @FieldOrder(40)
    public  int ping;

    @FieldOrder(41)
    public  String serverModel;

    @FieldOrder(42)
    public  String serverIP;

    @FieldOrder(43)
    public  String serverProt;

    @FieldOrder(44)
    public  int pcount;

    @FieldOrder(45)
    public  int plost;

    /**
     * Fields 46 to 50 carry ignored = true and are never assigned here.
     */
    @FieldOrder(ignored = true, value = 46)
    public String eventValue6;

    @FieldOrder(ignored = true, value = 47)
    public String eventValue7;

    @FieldOrder(ignored = true, value = 48)
    public String eventValue8;

    @FieldOrder(ignored = true, value = 49)
    public String eventValue9;

    @FieldOrder(ignored = true, value = 50)
    public String eventValue10;

    @Override
    protected void init() {
        // Base setup runs first, so the values assigned below take effect afterwards.
        super.init();
        this.vGameAppId = PCSDK.getInstance().getAppId();
        this.platId = PCSDK.getInstance().getChannelInt();
        this.subPlatId  = PCSDK.getInstance().getSubPlatId2();
        this.imei = TLogUtil.Device.imei();
        this.androidId = TLogUtil.Device.deviceId();
        this.deviceId = TLogUtil.Device.deviceId();
        this.macAddress = TLogUtil.Net.getMacAddress();
        this.xg = TLogUtil.Net.xg();
        this.wifiRssi = TLogUtil.Net.wifiRssi();
        this.signalLevel = TLogUtil.Net.getDbm();
        this.dtEventTime = TLogUtil.currentTime();
        this.networkStatus = TLogUtil.Net.networkStatus();
        this.phoneCompanies = TLogUtil.Net.simOperator();
        this.proxy = TLogUtil.Net.proxy();
        this.appMemory = TLogUtil.Memory.appMemFormat();
        this.allMemory = TLogUtil.Memory.totalMemFormat();
        this.allDisk = TLogUtil.Disk.diskSizeFormat();
        this.residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
        // These lines extend the TLogPackageUpdate set with DNS, CPU, GPU and device model
        // details, all read once at init.
        this.ldns = TLogUtil.Net.dns();
        this.cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        this.cpuCore = TLogUtil.Cpu.getCpuCount();
        this.cpuFreq = TLogUtil.Cpu.getCpuFreq();
        this.gpuModel = TLogUtil.Gpu.getVendor();
        this.mobileBrand = TLogUtil.Device.brand();
        this.mobileModel = TLogUtil.Device.model();
        this.systeminf = TLogUtil.Device.systemVersion();
    }
}
