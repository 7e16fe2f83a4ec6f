/*
 * A TLogReport named "PackageUpdate" whose public fields, numbered by @FieldOrder, describe one
 * package update: device identity, network state, memory and disk figures, plus download progress
 * and speed values. init fills the device and environment fields from PCSDK and TLogUtil after
 * super.init. The role, version, server and update-specific fields are not set here and stay at
 * their defaults until a caller assigns them. Fields 22 to 24 name a @FieldProvider class, and
 * fields 41 to 45 carry ignored = true.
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

public class TLogPackageUpdate extends TLogReport {
    public TLogPackageUpdate() {
        super("PackageUpdate");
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
     * init fills this and deviceId from the same TLogUtil.Device.deviceId() call, so the two
     * always match after init.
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
     * Captured once in init from TLogUtil.currentTime, not updated afterwards.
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

    @FieldOrder(20)
    public String eventValue1;

    @FieldOrder(21)
    public String eventValue2;

    @FieldOrder(22)
    @FieldProvider(DeviceIdProvider.class)
    public String eventValue3;

    @FieldOrder(23)
    @FieldProvider(AFUidProvider.class)
    public String eventValue4;

    @FieldOrder(24)
    @FieldProvider(FirebaseIdProvider.class)
    public String eventValue5;

    @FieldOrder(25)
    public int gameSvrId;

    @FieldOrder(26)
    public long eventId;

    @FieldOrder(27)
    public String clientColderVersion; //冷更版本

    @FieldOrder(28)
    public String clientHotVersion;    //热更版本

    @FieldOrder(29)
    public String vopenId;

    @FieldOrder(30)
    public String roleName;

    @FieldOrder(31)
    public String vroleId;

    /**
     * From here to field 40 the values describe the update itself and must be assigned by the
     * caller; init leaves them at 0 or null.
     */
    @FieldOrder(32)
    public int currentPackCount;//当前包大小

    @FieldOrder(33)
    public int  allPackCount;//包总大小

    @FieldOrder(34)
    public String  eventResult;//下载模块结果

    @FieldOrder(35)
    public int   updateTime;//升级总时长

    @FieldOrder(36)
    public int    packageSize; //增量包大小

    @FieldOrder(37)
    public int       avgSpeed;//平均速度

    @FieldOrder(38)
    public int       maxSpeed;//最大速度

    @FieldOrder(39)
    public int       minSpeed;//最小速度

    @FieldOrder(40)
    public int       subSpeed;//滑动窗口速度

    /**
     * Marked ignored = true, unlike the eventValue fields above; init does not set any of 41 to
     * 45.
     */
    @FieldOrder(ignored = true,value = 41)
    public String        eventValue6;

    @FieldOrder(ignored = true,value = 42)
    public String       eventValue7;

    @FieldOrder(ignored = true,value = 43)
    public String       eventValue8;

    @FieldOrder(ignored = true,value = 44)
    public String       eventValue9;

    @FieldOrder(ignored = true,value = 45)
    public String       eventValue10;

    @Override
    protected void init() {
        // Runs the base setup first, so the values assigned below take effect afterwards.
        super.init();
        this.vGameAppId = PCSDK.getInstance().getAppId();
        this.platId = PCSDK.getInstance().getChannelInt();
        // The sub-platform comes from getSubPlatId2, not from any other PCSDK getter.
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
    }
}
