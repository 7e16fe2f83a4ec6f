/*
 * Builds pipe-separated log records for charge, session, login-UI action, router and login events.
 * Each public builder fills a list in a fixed column order from the PCSDK singleton, the current
 * PCUser, TLogUtil device and network probes, and the caller's values. It then hands the list to
 * log, which joins the entries, writes the line to the debug log and returns it. Column position
 * is the record's schema, so adding, removing or reordering an add call shifts every later column.
 * The builders that take a map fall back to a random event id, zero or an empty string when keys
 * are missing.
 */
package com.beltador.gamelib.model.helper;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.TimeUtils;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TLogHelper {
    /**
     * Column separator that log writes between entries. Nothing is written before the first entry
     * or after the last.
     */
    private static String SPLIT = "|";
    /**
     * Keys that callers use in the maps passed to the map-based builders below.
     */
    public static final String PAGE_NAME = "pageName";
    public static final String ACTION_NAME = "actionName";
    public static final String ACTION_TYPE = "actionType";
    public static final String SCENE = "scene";
    public static final String EVENT_RESULT = "eventResult";
    public static final String EVENT_ID = "eventId";
    public static final String EXTRA = "extra";

    private static String getAppVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    /**
     * Produces a 23-column AccountCharge record. Empty pay data ids, the charge type and the price
     * each become "0" rather than an empty column. orderSetStatus and payType are written as
     * decimal strings, and the last column is a fixed "0".
     */
    public static String getChargeString(Context context, ChargeEntity chargeOrder, int orderSetStatus, int payType) {
        List<String> tInfo = new ArrayList<String>();
        tInfo.add("AccountCharge"); // 字段名
        tInfo.add("0"); // 字段类型
        // Send time is formatted from the current clock at build time, not from when the order was
        // placed.
        tInfo.add(TimeUtils.getTLogSendTime(System.currentTimeMillis())); //发送时间
        tInfo.add(String.valueOf(PCSDK.getInstance().getAppId())); //appid
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getOpenId()) ? "0" : chargeOrder.getPaydata().getOpenId());//openid
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getRoleId()) ? "0" : chargeOrder.getPaydata().getRoleId());//角色id
        tInfo.add(getAppVersionName(context));//游戏版本号
        tInfo.add(PCSDK.getInstance().getChannel());//渠道号
        tInfo.add(TextUtils.isEmpty(PCSDK.getInstance().getSubPlatId()) ? "0" : PCSDK.getInstance().getSubPlatId());//子平台id
        tInfo.add(TLogUtil.Device.deviceId());//账号注册设备
        tInfo.add("android");//账号注册平台
        tInfo.add(DeviceInfoUtils.getAndroidId(context));//设备号
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getZoneId()) ? "0" : chargeOrder.getPaydata().getZoneId());//大区id
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getServerId()) ? "0" : chargeOrder.getPaydata().getServerId());//服id
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getVipLevel()) ? "0" : chargeOrder.getPaydata().getVipLevel());//vip等级
        tInfo.add(String.valueOf(orderSetStatus));//订单统一状态id
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getProductId()) ? "0" : chargeOrder.getPaydata().getProductId());//商品id
        // getOrderInfo may be null. In that case both order id columns fall back to "0" instead of
        // throwing.
        tInfo.add(chargeOrder.getOrderInfo() == null || TextUtils.isEmpty(chargeOrder.getOrderInfo().getOrderId()) ? "0" : chargeOrder.getOrderInfo().getOrderId());//sdk订单号
        tInfo.add(chargeOrder.getOrderInfo() == null || TextUtils.isEmpty(chargeOrder.getOrderInfo().getChannelOrderId()) ? "0" : chargeOrder.getOrderInfo().getChannelOrderId());//渠道订单号
        tInfo.add(TextUtils.isEmpty(chargeOrder.getChargeType()) ? "0" : chargeOrder.getChargeType());//支付方式id
        tInfo.add(TextUtils.isEmpty(chargeOrder.getPaydata().getPrice()) ? "0" : chargeOrder.getPaydata().getPrice());//支付金额
        tInfo.add(String.valueOf(payType));//货币类型
        tInfo.add("0");//获赠金额
        return log(tInfo);
    }

    /**
     * Produces a 23-column NNSDKSession record with isFirstStart as the second column. Many
     * columns are deliberately empty strings: log still writes their separators, so the later
     * columns keep their positions.
     */
    public static String getSessionString(Context context, int isFirstStart) {
        List<String> tInfo = new ArrayList<String>();
        tInfo.add("NNSDKSession"); // 字段名
        tInfo.add(String.valueOf(isFirstStart));// 进入类型
        tInfo.add(TimeUtils.getTLogSendTime(System.currentTimeMillis()));//发送时间
        tInfo.add(String.valueOf(PCSDK.getInstance().getAppId()));//appid
        // These two empty columns only hold places, so the channel stays in the seventh column.
        tInfo.add("");
        tInfo.add("");
        tInfo.add(PCSDK.getInstance().getChannel());//渠道id
        tInfo.add(String.valueOf(PCSDK.getInstance().getAccountType()));//账号类型
        tInfo.add("");//玩家ip
        tInfo.add(DeviceInfoUtils.getAndroidId(context));//安卓id
        tInfo.add(DeviceInfoUtils.getUUID(context));//uid
        tInfo.add("");//gps信息
        tInfo.add("");//社交信息
        tInfo.add(TLogUtil.Net.getMacAddress());//mac地址
        tInfo.add(DeviceInfoUtils.getIMEI(context));//imei
        tInfo.add("");//运营商
        tInfo.add("");//设备型号
        tInfo.add("");//设备大小
        tInfo.add("");//相机信息
        tInfo.add("");//屏幕分辨率
        tInfo.add("");//显卡信息
        tInfo.add("android");//系统平台
        tInfo.add(DeviceInfoUtils.getOSVersion());//平台版本
        return log(tInfo);
    }

    /**
     * Joins entries with SPLIT, writing null as an empty column and other objects through
     * StringBuilder's String.valueOf conversion. For example, ["A", null, 3] becomes "A||3". The
     * separator test uses the builder's length, so it relies on the first entry being non-empty.
     * Every builder here starts with a non-empty record name.
     */
    private static String log(List<?> info) {
        StringBuilder sb = new StringBuilder();
        for (Object b : info) {
            if (sb.length() != 0) {
                sb.append(SPLIT);
            }
            if (b == null) {
                b = "";
            }
            sb.append(b);
        }
        String result = sb.toString();
        PGLog.d(result);
        return result;
    }

    /**
     * Produces an SDKActionEvent record from the caller's map, which must not be null. pageName,
     * actionName, actionType, timeOnPage, eventResult and extra are copied as given, so a missing
     * key becomes an empty column. Other keys get the defaults shown below. The current time is
     * read twice, for the third and fourteenth columns, by two separate calls.
     */
    public static String getPaperLoginUILog(Map<String, Object> map) {
        List<Object> tInfo = new ArrayList<>();
        PCSDK sdk = PCSDK.getInstance();
        tInfo.add("SDKActionEvent");
        Object eventId = map.get(TLogHelper.EVENT_ID);
        // Without an eventId, a new Random supplies an arbitrary long. Two records for the same
        // event then share an id only if the caller passes one.
        tInfo.add(eventId == null ? new Random().nextLong() : eventId);
        tInfo.add(TLogUtil.currentTime());
        Object seqId = map.get("seqId");
        tInfo.add(seqId == null ? 0 : seqId);
        // getContext must return a context here. The package name is taken from it, as is the ad
        // id when running overseas.
        tInfo.add(sdk.getContext().getPackageName()); //app_package_name
        tInfo.add(sdk.getAppId());
        // A constant 2 fills the login_id column in this record and in getLoginLog.
        tInfo.add(2); //login_id
        tInfo.add(sdk.getSubPlatId());
        tInfo.add(TLogUtil.Device.systemVersion());
        tInfo.add(TLogUtil.Net.getMacAddress());
        tInfo.add(TLogUtil.Net.xg());
        tInfo.add(TLogUtil.Net.wifiRssi());
        tInfo.add(TLogUtil.Net.getDbm());
        tInfo.add(TLogUtil.currentTime());
        int networkStatus = TLogUtil.Net.networkStatus();
        tInfo.add(networkStatus); //net
        tInfo.add(TLogUtil.Net.simOperator());
        tInfo.add(TLogUtil.Net.proxy());
        tInfo.add(TLogUtil.Memory.appMemFormat());
        tInfo.add(TLogUtil.Memory.totalMemFormat());
        tInfo.add(TLogUtil.Disk.diskSizeFormat());
        tInfo.add(TLogUtil.Disk.diskFreeSizeFormat());
        tInfo.add(TLogUtil.Net.dns());
        tInfo.add(TLogUtil.Cpu.getCpuFamilyName());
        tInfo.add(TLogUtil.Cpu.getCpuCount());
        tInfo.add(TLogUtil.Cpu.getCpuFreq());
        tInfo.add(TLogUtil.Gpu.getVendor());
        String imei = TLogUtil.Device.imei();
        tInfo.add(TextUtils.isEmpty(imei) ? "" : imei);
        tInfo.add("");
        tInfo.add(TLogUtil.Device.deviceId());
        tInfo.add(TLogUtil.Device.deviceId()); //did
        // The aid column holds the Google advertising id when the SDK is in overseas mode, and the
        // OAID otherwise.
        tInfo.add(sdk.getOversea() ? DeviceInfoUtils.getGoogleAdId(sdk.getContext()) : OaidProvider.getOaid()); //aid
        tInfo.add(BuildConfig.SDK_VERSION);
        // A null source becomes "" and then "game client", as does an empty one. A non-string
        // source is converted with String.valueOf.
        String source = map.get("source") == null ? "" : String.valueOf(map.get("source"));
        tInfo.add(TextUtils.isEmpty(source) ? "game client" : source);
        tInfo.add(map.get(TLogHelper.PAGE_NAME));
        tInfo.add(map.get(TLogHelper.ACTION_NAME));
        tInfo.add(map.get(TLogHelper.ACTION_TYPE));
        tInfo.add(PCUser.getInstance().getNid());
        tInfo.add("");
        tInfo.add(map.get("timeOnPage"));
        tInfo.add(map.get(TLogHelper.EVENT_RESULT));
        Object value;
        // The first five event values default to 0 and the last five to "". The default decides
        // whether the column reads "0" or is empty.
        for (String key : new String[]{"eventValue1", "eventValue2", "eventValue3", "eventValue4", "eventValue5"}) {
            value = map.get(key);
            if (value == null) value = 0;
            tInfo.add(value);
        }
        for (String key : new String[]{"eventValue6", "eventValue7", "eventValue8", "eventValue9", "eventValue10"}) {
            value = map.get(key);
            if (value == null) value = "";
            tInfo.add(value);
        }
        tInfo.add(map.get(TLogHelper.EXTRA));
        return log(tInfo);
    }

    /**
     * Produces an SDKRouterEvent record. Its leading columns match the action record, except that
     * the channel replaces the constant login_id. After the SDK version it adds "android", the
     * device brand, routerName, and time (defaulting to 0), then the same event value and extra
     * columns.
     */
    public static String getPaperRouterLog(Map<String, Object> map) {
        List<Object> tInfo = new ArrayList<>();
        PCSDK sdk = PCSDK.getInstance();
        tInfo.add("SDKRouterEvent");
        Object eventId = map.get(TLogHelper.EVENT_ID);
        tInfo.add(eventId == null ? new Random().nextLong() : eventId);
        tInfo.add(TLogUtil.currentTime());
        Object seqId = map.get("seqId");
        tInfo.add(seqId == null ? 0 : seqId);
        tInfo.add(sdk.getContext().getPackageName()); //app_package_name
        tInfo.add(sdk.getAppId());
        tInfo.add(sdk.getChannel());
        tInfo.add(sdk.getSubPlatId());
        tInfo.add(TLogUtil.Device.systemVersion());
        tInfo.add(TLogUtil.Net.getMacAddress());
        tInfo.add(TLogUtil.Net.xg());
        tInfo.add(TLogUtil.Net.wifiRssi());
        tInfo.add(TLogUtil.Net.getDbm());
        tInfo.add(TLogUtil.currentTime());
        int networkStatus = TLogUtil.Net.networkStatus();
        tInfo.add(networkStatus); //net
        tInfo.add(TLogUtil.Net.simOperator());
        tInfo.add(TLogUtil.Net.proxy());
        tInfo.add(TLogUtil.Memory.appMemFormat());
        tInfo.add(TLogUtil.Memory.totalMemFormat());
        tInfo.add(TLogUtil.Disk.diskSizeFormat());
        tInfo.add(TLogUtil.Disk.diskFreeSizeFormat());
        tInfo.add(TLogUtil.Net.dns());
        tInfo.add(TLogUtil.Cpu.getCpuFamilyName());
        tInfo.add(TLogUtil.Cpu.getCpuCount());
        tInfo.add(TLogUtil.Cpu.getCpuFreq());
        tInfo.add(TLogUtil.Gpu.getVendor());
        String imei = TLogUtil.Device.imei();
        tInfo.add(TextUtils.isEmpty(imei) ? "" : imei);
        tInfo.add("");
        tInfo.add(TLogUtil.Device.deviceId());
        tInfo.add(TLogUtil.Device.deviceId()); //did
        tInfo.add(sdk.getOversea() ? DeviceInfoUtils.getGoogleAdId(sdk.getContext()) : OaidProvider.getOaid()); //aid
        tInfo.add(BuildConfig.SDK_VERSION);
        tInfo.add("android");
        tInfo.add(TLogUtil.Device.brand());
        tInfo.add(map.get("routerName"));
        tInfo.add(PCUser.getInstance().getNid());
        tInfo.add("");
        Object time = map.get("time");
        tInfo.add(time == null ? 0 : time);
        tInfo.add(map.get(TLogHelper.EVENT_RESULT));
        Object value;
        for (String key : new String[]{"eventValue1", "eventValue2", "eventValue3", "eventValue4", "eventValue5"}) {
            value = map.get(key);
            if (value == null) value = 0;
            tInfo.add(value);
        }
        for (String key : new String[]{"eventValue6", "eventValue7", "eventValue8", "eventValue9", "eventValue10"}) {
            value = map.get(key);
            if (value == null) value = "";
            tInfo.add(value);
        }
        tInfo.add(map.get(TLogHelper.EXTRA));
        return log(tInfo);
    }

    /**
     * Passes an empty immutable map, so every lookup returns null and the defaults apply: a random
     * event id and three empty event values.
     */
    public static String getLoginLog() {
        return getLoginLog(Collections.<String, Object>emptyMap());
    }

    /**
     * Produces a UserLoginMessage record with device, display and network columns. Three empty
     * placeholder columns are followed by eventValue1 to eventValue3, each defaulting to "". Only
     * eventId and these three keys are read from the map.
     */
    public static String getLoginLog(Map<String, Object> map) {
        List<Object> tInfo = new ArrayList<>();
        PCSDK sdk = PCSDK.getInstance();
        tInfo.add("UserLoginMessage");
        Object eventId = map.get(TLogHelper.EVENT_ID);
        tInfo.add(eventId == null ? new Random().nextLong() : eventId);
        tInfo.add(TLogUtil.currentTime());
        tInfo.add(sdk.getAppId()); //app_id
        tInfo.add(2); //login_id
        tInfo.add(sdk.getSubPlatId());
        tInfo.add(""); //账号注册平台
        tInfo.add(PCUser.getInstance().getNid());
        tInfo.add(BuildConfig.SDK_VERSION);
        tInfo.add("android");
        tInfo.add(TLogUtil.Device.brand());
        tInfo.add(TLogUtil.Device.systemVersion());
        tInfo.add(TLogUtil.Net.simOperator());
        tInfo.add(TLogUtil.Net.networkType());
        // Screen width, height and density come from TLogUtil.Display and are written as returned.
        tInfo.add(TLogUtil.Display.width());
        tInfo.add(TLogUtil.Display.height());
        tInfo.add(TLogUtil.Display.densityDpi());
        tInfo.add(TLogUtil.Device.deviceId());
        tInfo.add("");
        tInfo.add("");
        tInfo.add("");
        Object value;
        for (String key : new String[]{"eventValue1", "eventValue2", "eventValue3"}) {
            value = map.get(key);
            if (value == null) value = "";
            tInfo.add(value);
        }
        return log(tInfo);
    }
}
