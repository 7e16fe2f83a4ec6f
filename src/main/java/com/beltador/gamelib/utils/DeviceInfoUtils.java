/*
 * Gathers device identifiers as strings: SDK level, MAC and hardware addresses, Android ID, serial
 * and the Google advertising ID, and combines them into a single id in getUUID. Several of these
 * values are read from TLogUtil rather than computed here. The advertising ID is fetched by
 * binding to the Play services identifier service and talking to it over raw Binder transactions
 * through the two nested classes, which requires a background thread.
 */
package com.beltador.gamelib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 获取设备的 DeviceInfoUtils 工具类 用于获取设备的操作系统
 */
public class DeviceInfoUtils {

    /**
     * 获取设备的操作系统
     *
     * @return SDK 版本号 (eg： 29)
     */
    public static String getOSVersion() {
        // Concatenating with an empty string turns the int into text; for example, 29 becomes
        // "29".
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备的IMEI码
     * 不再读取，始终返回空字符串
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        return "";
    }

    /**
     * 获取本设备的MAC地址
     *
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        return TLogUtil.Net.getMacAddress();
    }

    public static String getAndroidId(Context context) {
        return TLogUtil.Device.androidId;
    }

    /**
     * 遍历网络接口，返回最后一个接口的硬件地址；
     * 若该接口为 wlan0，则去掉其中的冒号
     *
     * @return
     */
    public static String getMachineHardwareAddress() {
        // Each pass overwrites hardAddress, so the result belongs to the last interface. A null
        // address on that interface yields null, while a SocketException leaves the previous
        // interface's value. nic also ends on the last interface, and that is the one the wlan0
        // check tests.
        String hardAddress = null;
        NetworkInterface nic = null;
        Enumeration interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // A failed enumeration leaves interfaces null, so the loop is skipped and null is
        // returned.
        while (interfaces == null ? false : interfaces.hasMoreElements()) {
            nic = (NetworkInterface) interfaces.nextElement();
            try {
                byte mac[] = nic.getHardwareAddress();
                hardAddress = bytesToString(mac);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        if (nic != null && nic.getName().equals("wlan0") && hardAddress != null) {
            hardAddress = hardAddress.replace(":", "");
        }
        return hardAddress;
    }

    /**
     * Writes each byte as two upper-case hex digits plus a colon, then drops the final colon; for
     * example, {10, -1} gives 0A:FF, because %X formats a byte as unsigned. Null or empty input
     * gives null.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * 原序列号
     *
     * @return string string
     */
    public static String getSerial() {
        // Reads Build.SERIAL directly, unlike getSerial(Context), which is the one getUUID uses.
        return Build.SERIAL;
    }

    /**
     * 获取谷歌广告ID。
     * 在主线程调用时返回提示文本
     *
     * @param context
     * @return
     */
    public static String getGoogleAdId(Context context) {
        return getGoogleAdId(context, -1);
    }

    /**
     * 获取谷歌广告ID。
     * 在主线程调用时返回提示文本
     *
     * @param context
     * @param timeoutInMs 不大于0时一直等待
     * @return
     */
    public static String getGoogleAdId(Context context, long timeoutInMs) {
        final String NONE = "";

        try {
            // ServiceConnection callbacks arrive on the main thread, so blocking there to wait for
            // the binder would never receive it.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "Cannot call in the main thread, You must call in the other thread";
            }
            PackageManager pm = context.getPackageManager();
            try {
                // Without the Play Store package, the advertising ID is treated as unavailable.
                pm.getPackageInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return NONE;
            }

            AdvertisingConnection connection = new AdvertisingConnection(timeoutInMs);
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // If no installed service handles the intent, return empty before attempting to bind.
            List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
            if (list == null || list.isEmpty()) {
                return NONE;
            }

            // When bindService returns false, nothing is unbound and execution falls through to
            // the empty result.
            boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            if (bindResult) {
                try {
                    // Blocks until onServiceConnected supplies the binder or the timeout passes. A
                    // timeout yields a null binder, which getId turns into an empty string.
                    AdvertisingInterface adInterface = new AdvertisingInterface(
                            connection.getBinder());
                    return adInterface.getId();
                } finally {
                    context.unbindService(connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NONE;
    }

    public static String getUUID(Context context) {
        // Sources are tried in this order: the advertising ID when off the main thread, then the
        // id stored by FileUtil, then a hash of the Android ID and serial. An empty serial ends
        // with an empty string. For example, Android ID a1 and serial s9 give the upper-case MD5
        // of a1_s9.
        String googleAdId = Looper.getMainLooper() == Looper.myLooper() ? "" : getGoogleAdId(context);
        if (!TextUtils.isEmpty(googleAdId)) {
            return googleAdId;
        }
        String localUid  = FileUtil.getLocalUid();
        if (!TextUtils.isEmpty(localUid)) {
            return localUid;
        }
        String serialId = getSerial(context);
        if(TextUtils.isEmpty(serialId))return "";
        String androidId = getAndroidId(context);
        String sub_make_uuid = androidId + "_" + serialId;
        // writeTxt stores the upper-case MD5 of the androidId_serial string, which is also what is
        // returned, so later calls read the same value back.
        FileUtil.writeTxt(sub_make_uuid);
        return EncryptUtils.md5(sub_make_uuid).toUpperCase();
    }

    private static final class AdvertisingConnection implements ServiceConnection {

        boolean retrieved = false;
        /**
         * A capacity of one holds the single binder passed from the callback to the waiting
         * caller.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);
        private final long wait;

        public AdvertisingConnection(long wait) {
            this.wait = wait;
        }

        public IBinder getBinder() throws InterruptedException {
            // Single use: a second call throws IllegalStateException.
            if (retrieved) throw new IllegalStateException();
            retrieved = true;
            // A positive wait polls for that many milliseconds and may return null; zero or a
            // negative value waits without limit.
            if (wait > 0) {
                return queue.poll(wait, TimeUnit.MILLISECONDS);
            } else {
                return queue.take();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt while queuing is swallowed, which leaves the waiting caller to time
                // out or keep waiting.
                queue.put(service);
            } catch (InterruptedException localInterruptedException) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private static final class AdvertisingInterface implements IInterface {
        private final IBinder binder;

        public AdvertisingInterface(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {
            if (binder == null) return "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                // Writes the service's interface token, sends transaction code 1, rethrows any
                // remote exception through readException, then reads the ID string. Both parcels
                // are recycled in finally.
                data.writeInterfaceToken(
                        "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean isLimitAdTrackingEnabled(boolean paramBoolean)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(
                        "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Sends the flag as 1 or 0 with transaction code 2 and treats any non-zero reply
                // int as true.
                data.writeInt(paramBoolean ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * 取得设备序列号
     *
     * @return
     */
    public static String getSerial(Context context) {
       return TLogUtil.Device.serialId;
    }


}
