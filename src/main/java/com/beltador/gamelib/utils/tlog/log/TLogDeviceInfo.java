/*
 * Collects a snapshot of device, network, hardware, app and identifier data into a JSON object.
 * getLocalParams() creates a TLogDeviceInfo and fills its public fields from TLogUtil, PCSDK, the
 * id providers and TlogPersistentProvider. It then walks this class's declared fields by
 * reflection and writes one key per field, named exactly as the field. Null values are replaced by
 * a type default or an empty string. The instance serves only as a holder between filling and
 * serialization.
 */
package com.beltador.gamelib.utils.tlog.log;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.RomUtil;
import com.beltador.gamelib.utils.tlog.TLogLazy;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.AFUidProvider;
import com.beltador.gamelib.utils.tlog.provider.ActivityIdProvider;
import com.beltador.gamelib.utils.tlog.provider.ChannelIdProvider;
import com.beltador.gamelib.utils.tlog.provider.DeviceIdProvider;
import com.beltador.gamelib.utils.tlog.provider.FirebaseIdProvider;
import com.beltador.gamelib.utils.tlog.provider.GaidProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.gamelib.utils.tlog.provider.PUIDProvider;
import com.beltador.gamelib.utils.tlog.provider.TlogPersistentProvider;

import java.lang.reflect.Field;

public class TLogDeviceInfo {
    // 返回结果
    public int ret;
    /**
     * getLocalParams always sets ret to 0 and msg to the empty string.
     */
    public String msg;
    public String vGameAppId;
    public int platId;
    public int subPlatId;
    public String imei;
    public String idfa;
    public String androidId;
    public String deviceId;
    public String macAddress;
    public String xg;
    public int wifiRssi;
    public int signalLevel;
    public String dtEventTime;
    public int networkStatus;
    public String phoneCompanies;
    public int proxy;
    public long appMemory;
    public long allMemory;
    public long allDisk;
    public long residueDisk;
    public String ldns;
    public String cpuModel;
    public int cpuCore;
    public int cpuFreq;
    public String gpuModel;
    public String mobileBrand;
    public String mobileModel;
    public String systeminf;
    public int screenWidth;
    public int screenHeight;
    public int density;
    public String oaid;
    public String gaid;
    public boolean isEmulator;
    public String eventValue1;
    public String eventValue2;
    public String eventValue3;
    public String eventValue4;
    public String eventValue5;
    /**
     * The capitalized TimeZone, EventTimeStamp and SystemLang sit alongside the lowercase
     * timeZone, eventTimeStamp and systemLang. JSON keys are case sensitive, so both spellings
     * appear in the output, carrying the same values.
     */
    public int TimeZone;
    public long EventTimeStamp;
    public String SystemLang;

    public String cpuHardware;
    public long memory;
    public String systemSoftware;
    public String systemDeviceType;
    public String sessionId;

    /**
     * getLocalParams fills the AF, Firebase, Android, OAID and GAID entries from
     * TlogPersistentProvider. firstInsIDFA and firstInsIDFV are never assigned and fall through to
     * the null defaults.
     */
    public String firstInsAFID;
    public String firstInsFirebaseId;
    public String firstInsAndroidId;
    public String firstInsOaid;
    public String firstInsGaid;
    public String firstInsIDFA;
    public String firstInsIDFV;
    public String ip;
    public String ipv6;


    public int timeZone;
    public long eventTimeStamp;
    public String systemLang;
    public String systemMachine;
    public String adplatId;
    public String requestId;
    public String activityId;
    public String sdkVersion;
    public String systemType;
    public String packageName;
    public String osVersion;
    public String network;
    public String userAgent;
    public String paperDevice;
    /**
     * idfv is never assigned, so its key gets the null fallback.
     */
    public String idfv;




    /**
     * Builds and fills a fresh instance on every call and returns a new JSONObject; no state is
     * kept between calls.
     */
    public static JSONObject getLocalParams() {
        TLogDeviceInfo info = new TLogDeviceInfo();
        info.ret = 0;
        info.msg = "";
        // The numeric PCSDK app id is stored as text here, while the package name goes to
        // packageName further down.
        info.vGameAppId = String.valueOf(PCSDK.getInstance().getAppId());
        info.platId = PCSDK.getInstance().getChannelInt();
        info.subPlatId = PCSDK.getInstance().getSubPlatId2();
        info.imei = TLogUtil.Device.imei();
        // idfa and eventValue1 are fixed to the empty string instead of being left null.
        info.idfa = "";
        // androidId and deviceId both come from TLogUtil.Device.deviceId().
        info.androidId = TLogUtil.Device.deviceId();
        info.deviceId = TLogUtil.Device.deviceId();
        info.macAddress = TLogUtil.Net.getMacAddress();
        info.xg = TLogUtil.Net.xg();
        info.wifiRssi = TLogUtil.Net.wifiRssi();
        info.signalLevel = TLogUtil.Net.getDbm();
        info.dtEventTime = TLogUtil.currentTime();
        info.networkStatus = TLogUtil.Net.networkStatus();
        info.phoneCompanies = TLogUtil.Net.simOperator();
        info.proxy = TLogUtil.Net.proxy();
        info.appMemory = TLogUtil.Memory.appMemFormat();
        info.allMemory = TLogUtil.Memory.totalMemFormat();
        info.allDisk = TLogUtil.Disk.diskSizeFormat();
        info.residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
        info.ldns = TLogUtil.Net.dns();
        info.cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        info.cpuCore = TLogUtil.Cpu.getCpuCount();
        info.cpuFreq = TLogUtil.Cpu.getCpuFreq();
        info.gpuModel = TLogUtil.Gpu.getVendor();
        info.mobileBrand = TLogUtil.Device.brand();
        info.mobileModel = TLogUtil.Device.model();
        info.systeminf = TLogUtil.Device.systemVersion();
        info.screenWidth = TLogUtil.Display.width();
        info.screenHeight = TLogUtil.Display.height();
        info.density = TLogUtil.Display.densityDpi();
        info.oaid = OaidProvider.getOaid();
        info.gaid = GaidProvider.getGaid();
        info.isEmulator = TLogUtil.Device.isEmulator();
        info.eventValue1 = "";
        // eventValue2 repeats the OAID through a second OaidProvider.getOaid() call.
        info.eventValue2 = OaidProvider.getOaid();
        info.eventValue3 = DeviceIdProvider.getId();
        info.eventValue4 = AFUidProvider.getUid();
        info.eventValue5 = FirebaseIdProvider.getUid();
        info.TimeZone = TLogUtil.getTimeZoneOffset();
        info.EventTimeStamp = TLogUtil.getUtcTimeMillis();
        info.SystemLang = TLogUtil.getSystemLang();
        // The copies make each lowercase field equal its capitalized twin, so the time zone,
        // timestamp and language come from a single read each.
        info.timeZone = info.TimeZone;
        info.eventTimeStamp = info.EventTimeStamp;
        info.systemLang = info.SystemLang;
        info.sdkVersion = BuildConfig.SDK_VERSION;
        info.systemType = TLogUtil.Device.os();
        info.packageName = AppUtil.getPackageName();
        info.adplatId = ChannelIdProvider.getId();
        info.requestId = TLogLazy.firstActiveEventRequestId.getValue();
        info.activityId = ActivityIdProvider.getId();
        // The shared TLogLazy.eventId is turned into a string, the same id SdkRouterEvent writes
        // as eventId.
        info.sessionId = TLogLazy.eventId.getValue().toString();
        info.ip = TLogUtil.Net.getIpv4();
        info.ipv6 = TLogUtil.Net.getIpv6();
        info.systemMachine = TLogUtil.Device.serialId();
        info.cpuHardware=TLogUtil.Cpu.cpuHardware();
        // memory makes its own appMemFormat() call and so repeats what appMemory holds.
        info.memory=TLogUtil.Memory.appMemFormat();
        info.systemSoftware=TLogUtil.Device.systemVersion();
        info.systemDeviceType=TLogUtil.Device.brand() + " " + TLogUtil.Device.model();
        info.osVersion=RomUtil.getRom().version;
        info.network=TLogUtil.Net.networkType();
        info.userAgent=TLogUtil.Device.userAgent();
        info.paperDevice=PUIDProvider.getId();

        // The persistent data is fetched once and its getters feed the five first-install fields
        // below.
        TlogPersistentProvider.Data persistentData = TlogPersistentProvider.getData();

        info.firstInsAFID=persistentData.getFirstInsAFID();
        info.firstInsFirebaseId=persistentData.getFirstInsFirebaseID();
        info.firstInsAndroidId=persistentData.getFirstInsAndroidID();
        info.firstInsOaid=persistentData.getFirstInsOaid();
        info.firstInsGaid=persistentData.getFirstInsGaid();

        // fastjson's JSONObject(true) is backed by an ordered map, so keys keep the insertion
        // order of the loop below.
        JSONObject jo = new JSONObject(true);

        // getDeclaredFields returns only fields declared in this class, all public instance fields
        // here. Java does not fix the order of that array, so the key order follows whatever
        // reflection reports.
        Field[] declaredFields = TLogDeviceInfo.class.getDeclaredFields();
        for (Field field : declaredFields) {
            Object value = null;
            try {
                // Primitive fields come back boxed and are never null, so only reference fields
                // can reach the fallbacks. A failed access is logged, and the value stays null.
                value = field.get(info);
            } catch (IllegalAccessException e) {
                PGLog.e(e.getMessage());
            }

            // A null value first falls back to ReflectUtil's default for the field type, then to
            // the empty string. As a result, no key is ever written with null; the unset idfv, for
            // example, ends up as one of these defaults.
            if (value == null) {
                value = ReflectUtil.defaultValue(field.getType());
            }
            if (value == null) {
                value = "";
            }
            // The field name is the key verbatim, so field TimeZone becomes key "TimeZone" and
            // timeZone becomes "timeZone".
            jo.put(field.getName(), value);
        }
        return jo;
    }
}
