/*
 * Interface whose methods each carry an InvokeStatic annotation naming a target class and an api
 * string, covering device, disk, memory, CPU, GPU, network, display and id queries. Targets are
 * TLogUtil or its nested classes, or provider classes for ids. No implementation is declared here;
 * each method fixes only its return type, parameters and annotation. Several method names differ
 * from their api value, for example afid carries "getUid" and getGpuVersion carries "getVersion",
 * so renaming a method leaves its api string unchanged.
 */
package com.dalmeto.tlog;

import android.util.DisplayMetrics;

import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.AFUidProvider;
import com.beltador.gamelib.utils.tlog.provider.AidProvider;
import com.beltador.gamelib.utils.tlog.provider.BoxIdProvider;
import com.beltador.gamelib.utils.tlog.provider.ChannelIdProvider;
import com.beltador.gamelib.utils.tlog.provider.DeviceIdProvider;
import com.beltador.gamelib.utils.tlog.provider.GaidProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.gamelib.utils.tlog.provider.SubPlatIdProvider;

public interface TLogInvocation {

    /**
     * serialId, androidId, deviceId, brand, os, model, systemVersion, imei and isEmulator all
     * target TLogUtil.Device.
     */
    @InvokeStatic(target = TLogUtil.Device.class,api = "serialId")
    String serialId();

    /**
     * The disk queries, including the two Format variants further down, target TLogUtil.Disk and
     * return long.
     */
    @InvokeStatic(target = TLogUtil.Disk.class,api = "diskFreeSize")
    long diskFreeSize();

    @InvokeStatic(target = TLogUtil.Disk.class,api = "diskSize")
    long diskSize();

    @InvokeStatic(target = TLogUtil.Device.class,api = "androidId")
    String androidId();

    /**
     * afid, boxid, channelId and deviceId2 map to provider classes rather than TLogUtil, with api
     * names getUid or getId.
     */
    @InvokeStatic(target = AFUidProvider.class,api = "getUid")
    String afid();

    @InvokeStatic(target = BoxIdProvider.class,api = "getId")
    String boxid();

    @InvokeStatic(target = ChannelIdProvider.class,api = "getId")
    String channelId();

    /**
     * deviceId2 targets DeviceIdProvider.getId, whereas deviceId targets TLogUtil.Device.deviceId.
     */
    @InvokeStatic(target = DeviceIdProvider.class,api = "getId")
    String deviceId2();

    /**
     * The only provider-backed query declared to return int.
     */
    @InvokeStatic(target = SubPlatIdProvider.class,api = "getId")
    int subPlatId();

    /**
     * Declared as a String.
     */
    @InvokeStatic(target = TLogUtil.class,api = "currentTime")
    String currentTime();

    @InvokeStatic(target = TLogUtil.Device.class,api = "deviceId")
    String deviceId();

    @InvokeStatic(target = AidProvider.class,api = "getAid")
    String aid();

    @InvokeStatic(target = TLogUtil.Device.class,api = "brand")
    String brand();

    @InvokeStatic(target = TLogUtil.Device.class,api = "os")
    String os();

    @InvokeStatic(target = TLogUtil.Device.class,api = "model")
    String model();

    @InvokeStatic(target = TLogUtil.Device.class,api = "systemVersion")
    String systemVersion();

    /**
     * formatSize and readable are the only methods here that take an argument, a long size.
     */
    @InvokeStatic(target = TLogUtil.class,api = "formatSize")
    long formatSize(long size);

    @InvokeStatic(target = TLogUtil.class,api = "readable")
    String readable(long size);

    /**
     * Memory queries target TLogUtil.Memory; appMem returns int while appMemFormat and the other
     * memory values return long.
     */
    @InvokeStatic(target = TLogUtil.Memory.class,api = "totalMem")
    long totalMem();

    @InvokeStatic(target = TLogUtil.Memory.class,api = "appMem")
    int appMem();

    @InvokeStatic(target = TLogUtil.Memory.class,api = "availableMem")
    long availableMem();

    @InvokeStatic(target = TLogUtil.Memory.class,api = "totalMemFormat")
    long totalMemFormat();

    @InvokeStatic(target = TLogUtil.Memory.class,api = "appMemFormat")
    long appMemFormat();

    @InvokeStatic(target = TLogUtil.Memory.class,api = "availableMemFormat")
    long availableMemFormat();

    @InvokeStatic(target = TLogUtil.Disk.class,api = "diskSizeFormat")
    long diskSizeFormat();

    @InvokeStatic(target = TLogUtil.Disk.class,api = "diskFreeSizeFormat")
    long diskFreeSizeFormat();

    /**
     * CPU queries target TLogUtil.Cpu; the family name and the frequency format are Strings, the
     * others int.
     */
    @InvokeStatic(target = TLogUtil.Cpu.class,api = "getCpuFamilyName")
    String getCpuFamilyName();

    @InvokeStatic(target = TLogUtil.Cpu.class,api = "getCpuFamily")
    int getCpuFamily();

    @InvokeStatic(target = TLogUtil.Cpu.class,api = "getCpuCount")
    int getCpuCount();

    @InvokeStatic(target = TLogUtil.Cpu.class,api = "getCpuFreq")
    int getCpuFreq();

    @InvokeStatic(target = TLogUtil.Cpu.class,api = "getCpuFreqFormat")
    String getCpuFreqFormat();

    /**
     * Network queries target TLogUtil.Net in two runs, this one and the later one starting at
     * getDbm.
     */
    @InvokeStatic(target = TLogUtil.Net.class,api = "xg")
    String xg();

    @InvokeStatic(target = TLogUtil.Net.class,api = "networkType")
    String networkType();

    @InvokeStatic(target = TLogUtil.Net.class,api = "networkStatus")
    int networkStatus();

    @InvokeStatic(target = TLogUtil.Net.class,api = "getIpv4")
    String getIpv4();

    @InvokeStatic(target = TLogUtil.Net.class,api = "getIpv6")
    String getIpv6();

    @InvokeStatic(target = TLogUtil.Net.class,api = "getMacAddress")
    String getMacAddress();

    /**
     * isWifiConnect and isUsingProxyIp are the boolean network queries.
     */
    @InvokeStatic(target = TLogUtil.Net.class,api = "isWifiConnect")
    boolean isWifiConnect();

    @InvokeStatic(target = TLogUtil.Net.class,api = "simOperator")
    String simOperator();

    @InvokeStatic(target = TLogUtil.Net.class,api = "isUsingProxyIp")
    boolean isUsingProxyIp();

    /**
     * The GPU methods add a Gpu prefix to their names, while the api strings are getVersion,
     * getVendor, getRenderer and getExtensions on TLogUtil.Gpu.
     */
    @InvokeStatic(target = TLogUtil.Gpu.class,api = "getVersion")
    String getGpuVersion();

    @InvokeStatic(target = TLogUtil.Gpu.class,api = "getVendor")
    String getGpuVendor();

    @InvokeStatic(target = TLogUtil.Gpu.class,api = "getRenderer")
    String getGpuRenderer();

    @InvokeStatic(target = TLogUtil.Gpu.class,api = "getExtensions")
    String getGpuExtensions();

    /**
     * Second run of TLogUtil.Net queries; proxy returns int, unlike the boolean isUsingProxyIp.
     */
    @InvokeStatic(target = TLogUtil.Net.class,api = "getDbm")
    int getDbm();

    @InvokeStatic(target = TLogUtil.Net.class,api = "dns")
    String dns();

    @InvokeStatic(target = TLogUtil.Net.class,api = "proxy")
    int proxy();

    @InvokeStatic(target = TLogUtil.Net.class,api = "wifiRssi")
    int wifiRssi();

    /**
     * Display queries target TLogUtil.Display; width, height and densityDpi are int.
     */
    @InvokeStatic(target = TLogUtil.Display.class,api = "width")
    int width();

    @InvokeStatic(target = TLogUtil.Display.class,api = "height")
    int height();

    @InvokeStatic(target = TLogUtil.Display.class,api = "densityDpi")
    int densityDpi();

    /**
     * The only query returning a framework object, Android's DisplayMetrics, instead of a String
     * or a primitive.
     */
    @InvokeStatic(target = TLogUtil.Display.class,api = "getMetrics")
    DisplayMetrics getMetrics();

    @InvokeStatic(target = TLogUtil.Device.class,api = "imei")
    String imei();

    @InvokeStatic(target = TLogUtil.Device.class,api = "isEmulator")
    boolean isEmulator();

    /**
     * gaid and oaid target GaidProvider.getGaid and OaidProvider.getOaid and return Strings.
     */
    @InvokeStatic(target = GaidProvider.class,api = "getGaid")
    String gaid();

    @InvokeStatic(target = OaidProvider.class,api = "getOaid")
    String oaid();
}
