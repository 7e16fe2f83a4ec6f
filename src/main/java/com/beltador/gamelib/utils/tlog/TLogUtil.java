/*
 * Gathers device, hardware, memory, disk, display and network facts for log records, grouped as
 * static nested classes that all reach Android services through getContext and getService.
 * getContext lazily calls init with the SDK's application; init keeps the application context,
 * starts the phone-state listener that feeds Net.dbm, and registers the network-change receiver
 * and callback. Android id, serial, MAC address, emulator flag, display metrics and disk totals
 * are cached in static fields after their first lookup, while memory and network queries ask the
 * system on each call. Missing permissions, services or data mostly yield an empty string, 0, -127
 * or null.
 */
package com.beltador.gamelib.utils.tlog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.system.StructStatVfs;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.proguard.EmulatorDetectUtils;
import com.beltador.gamelib.receiver.NetworkConnectionReceiver;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.tlog.cache.TlogNetworkConnectionCallback;
import com.beltador.xpu.XpuUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

@SuppressLint("MissingPermission")
public class TLogUtil {

    /**
     * Bytes in one mebibyte (1048576); formatSize divides by it, so every "Format" method reports
     * whole MiB.
     */
    private static final long MEGA = 1024 * 1024;
    private static final String MAC_DEFAULT = "";
    private static final String DNS = "";
    private static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";

    /**
     * SDK-level flags are fixed when the class loads; the methods below use the newer platform
     * call only when the matching flag is true.
     */
    private static final boolean isApi16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    private static final boolean isApi18 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    private static final boolean isApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private static final boolean isApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private static final boolean isApi26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private static final boolean isApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    private static final boolean isApi29 = Build.VERSION.SDK_INT >= 29;

    private static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    private static final String READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";

    /**
     * Locale for String.format in Cpu.cpuHardware.
     */
    public static final Locale LOCAL = Locale.CHINA;

    /**
     * Application context stored by init; null until init runs, and getContext fills it on demand.
     */
    private static Context sContext;

    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * members.
     */
    private TLogUtil() {
        throw new RuntimeException();
    }

    /**
     * Maps null, empty and whitespace-only values to "", so "  " becomes "" while " x " is
     * returned untrimmed.
     */
    private static String convert(String val) {
        if (val == null || val.trim().isEmpty()) {
            return "";
        }
        return val;
    }

    /**
     * Keeps the low 53 bits of a random long, so the id is never negative and lies in 0 to 2^53-1,
     * a range a double holds without loss.
     */
    public static long createEventId() {
        return new Random().nextLong() & 0x1fffffffffffffL;
    }

    /**
     * A new SimpleDateFormat per call avoids sharing that non-thread-safe class; the time is
     * printed in the device's default time zone.
     */
    public static String currentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        return format.format(calendar.getTime());
    }

    /**
     * Integer division truncates, e.g. 5000000 bytes gives 4, and anything under 1048576 bytes
     * gives 0.
     */
    public static long formatSize(long size) {
        return size / MEGA;
    }

    /**
     * DateFormat.format accepts the boxed long as epoch milliseconds and prints it in the default
     * time zone.
     */
    public static String formatTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        return format.format(timestamp);
    }

    /**
     * Synchronized so concurrent first calls run init once; if the SDK has no application yet,
     * sContext stays null and null is returned, with a retry on the next call.
     */
    public static synchronized Context getContext() {
        if (sContext == null) {
            Application application = PCSDK.getInstance().getApplication();
            if (application != null) {
                init(application);
            }
        }
        return sContext;
    }

    /**
     * The unchecked cast is erased, so a wrong target type fails with ClassCastException at the
     * caller's assignment. A null context throws inside the try and is caught, so callers get null
     * both for that case and for any other failure.
     */
    public static <T> T getService(String name) {
        try {
            return (T) getContext().getSystemService(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins language and country with a hyphen, e.g. "zh-CN"; a locale without a country yields a
     * trailing hyphen such as "en-".
     */
    public static String getSystemLang() {
        Locale locale = Locale.getDefault();
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    public static int getTimeZoneOffset() {
        return getUtcTimeZone();
    }

    /**
     * getTimeInMillis is an instant, so setting the UTC zone does not change the value; it equals
     * the current epoch time in milliseconds.
     */
    public static long getUtcTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar.getTimeInMillis();
    }

    /**
     * Whole hours only, truncated toward zero: +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
     * When daylight time is in effect now, one hour is added, e.g. raw +1 becomes 2.
     */
    public static int getUtcTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset() / 3600000;
        if (tz.useDaylightTime() && tz.inDaylightTime(new Date())) {
            offset += 1;
        }
        return offset;
    }

    /**
     * Needs a non-null context; if getContext returns null this call cannot succeed.
     */
    public static boolean grantedPermission(String name) {
        return ContextCompat.checkSelfPermission(getContext(), name)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call registers another receiver and callback. The receiver goes on the SDK's
     * application, not on the passed context, so that application must already exist.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        Net.listen_signal_strengths();
        IntentFilter networkConnectionFilter = new IntentFilter();
        networkConnectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        PCSDK.getInstance().getApplication().registerReceiver(new NetworkConnectionReceiver(), networkConnectionFilter);
        PCSDK.getInstance().registerNetworkConnectionCallback(new TlogNetworkConnectionCallback());
    }

    /**
     * Uses the platform's localized size formatting, so the unit and decimals depend on the
     * context's locale.
     */
    public static String readable(long size) {
        return Formatter.formatFileSize(getContext(), size);
    }

    /**
     * Thin delegation to XpuUtil; every value comes from there unchanged.
     */
    public static class Cpu {

        public static String cpuHardware() {
            String cpuName = getCpuFamilyName();
            int cpuCore = getCpuCount();
            String cpuFreq = getCpuFreqFormat();
            // Joins family name, core count and formatted frequency with hyphens, in that order.
            return String.format(LOCAL, "%s-%s-%s", cpuName, cpuCore, cpuFreq);
        }

        public static int getCpuCount() {
            return XpuUtil.getCpuCount();
        }

        public static int getCpuFamily() {
            return XpuUtil.getCpuFamily();
        }

        public static String getCpuFamilyName() {
            return XpuUtil.getCpuFamilyName();
        }

        public static int getCpuFreq() {
            return XpuUtil.getCpuFreq();
        }

        public static String getCpuFreqFormat() {
            return XpuUtil.getCpuFreqFormat();
        }
    }

    public static class Device {

        /**
         * Cached android id; "" after a lookup that returned null, so the settings query runs at
         * most once per process unless two threads race on the first call.
         */
        public static volatile String androidId;
        /**
         * Tri-state cache: null means not yet checked, then the detected result.
         */
        private static Boolean isEmulator;
        public static volatile String serialId;

        public static String androidId() {
            if (androidId == null) {
                androidId = Settings.System.getString(TLogUtil.getContext().getContentResolver(),
                        "android_id");
                if (androidId == null) {
                    androidId = "";
                }
            }
            return androidId;
        }

        public static String brand() {
            return convert(Build.BRAND);
        }

        /**
         * Kept as an alias that returns the android id.
         */
        @Deprecated
        public static String deviceId() {
            return androidId();
        }

        public static String imei() {
            return DeviceInfoUtils.getIMEI(TLogUtil.getContext());
        }

        public static boolean isEmulator() {
            if (isEmulator == null) {
                // Runs detection against the SDK's current activity once; the result is then
                // cached for the process.
                isEmulator = EmulatorDetectUtils.isEmulator(PCSDK.getInstance().getActivity());
            }
            return isEmulator;
        }

        public static String model() {
            return Build.MODEL;
        }

        public static String os() {
            return "android";
        }

        /**
         * Below API 26 the value comes from Build.SERIAL; from 26 on it needs READ_PHONE_STATE.
         * When the permission is missing or a SecurityException is thrown, serialId stays null, so
         * null is returned and the next call tries again.
         */
        @SuppressLint("HardwareIds")
        public static String serialId() {
            if (serialId != null) {
                return serialId;
            }
            try {
                if (Build.VERSION.SDK_INT < 26) {
                    serialId = Build.SERIAL;
                } else {
                    if (PermissionUtils.checkPermisson(TLogUtil.getContext(),
                            "android.permission.READ_PHONE_STATE")) {
                        serialId = Build.getSerial();
                    }
                }
            } catch (SecurityException securityException) {

            }
            return serialId;
        }

        public static String systemLang() {
            Locale locale = Locale.getDefault();
            return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        }

        public static String systemVersion() {
            return Build.VERSION.RELEASE;
        }

        /**
         * Reads the WebView default user agent from the SDK's application, so that application
         * must be available.
         */
        public static String userAgent() {
            return WebSettings.getDefaultUserAgent(PCSDK.getInstance().getApplication());
        }
    }

    /**
     * Disk figures describe external storage; the static block builds one StatFs the first time
     * Disk is touched, and all methods read from it.
     */
    public static class Disk {

        private static long blockSize;
        private static long sDiskTotalSize;
        private static StatFs statFs;

        static {
            initDu();
        }

        /**
         * Uses the long-returning getter from API 18 on. StatFs holds the figures read when it was
         * built, and nothing here refreshes it, so the result reflects that moment.
         */
        public static long diskFreeSize() {
            long blockCount;
            if (isApi18) {
                blockCount = statFs.getAvailableBlocksLong();
            } else {
                blockCount = statFs.getAvailableBlocks();

            }
            return blockSize * blockCount;
        }

        /**
         * Free space in whole MiB, truncated.
         */
        public static long diskFreeSizeFormat() {
            return formatSize(diskFreeSize());
        }

        public static long diskSize() {
            return sDiskTotalSize;
        }

        public static long diskSizeFormat() {
            return TLogUtil.formatSize(diskSize());
        }

        /**
         * When storage is unmounted or of unknown state, a substitute StatFs supplies the figures
         * instead of the external directory.
         */
        private static void initDu() {
            String status = Environment.getExternalStorageState();
            if (Environment.MEDIA_UNMOUNTED.equals(status)
                    || Environment.MEDIA_UNKNOWN.equals(status)) {
                statFs = new UnknownStatFs();
            } else {
                File path = Environment.getExternalStorageDirectory();
                statFs = new StatFs(path.getPath());
            }
            if (isApi18) {
                blockSize = statFs.getBlockSizeLong();
            } else {
                blockSize = statFs.getBlockSize();
            }
            long blockCount;
            if (isApi18) {
                blockCount = statFs.getBlockCountLong();
            } else {
                blockCount = statFs.getBlockCount();
            }
            // Total bytes are block size times block count, e.g. 4096-byte blocks and 1000000
            // blocks give 4096000000.
            sDiskTotalSize = blockSize * blockCount;
        }
    }

    public static class Display {

        /**
         * LOCK guards the one-time creation of metrics; metrics is volatile for the double-checked
         * test.
         */
        private static final Object LOCK = new Object();
        private static volatile DisplayMetrics metrics;

        public static int densityDpi() {
            return getMetrics().densityDpi;
        }

        public static int dpi() {
            return (int) getMetrics().xdpi;
        }

        /**
         * Metrics are measured once and kept, so later calls return the first reading.
         * getRealMetrics is invoked by reflection to get the full screen size; if that fails,
         * getMetrics fills the same object instead.
         */
        public static DisplayMetrics getMetrics() {
            if (metrics == null) {
                synchronized (LOCK) {
                    if (metrics == null) {
                        metrics = new DisplayMetrics();
                        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
                        android.view.Display display = windowManager.getDefaultDisplay();

                        try {
                            Class<?> aClass = Class.forName("android.view.Display");
                            Method mGetRawH = aClass.getMethod("getRealMetrics", DisplayMetrics.class);

                            mGetRawH.invoke(display, metrics);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // fall back to the metrics without system decorations
                            display.getMetrics(metrics);
                        }
                    }
                }
            }
            return metrics;
        }

        public static int height() {
            return getMetrics().heightPixels;
        }

        public static int width() {
            return getMetrics().widthPixels;
        }
    }

    /**
     * Every getter returns an empty string; no GPU query is made.
     */
    public static class Gpu {
        public static String getExtensions() {
            return "";
        }

        public static String getRenderer() {
            return "";
        }

        public static String getVendor() {
            return "";
        }

        public static String getVersion() {
            return "";
        }
    }

    /**
     * appMem is this process's proportional set size, availableMem and totalMem are device-wide
     * where ActivityManager is available.
     */
    public static class Memory {
        
        public static int appMem() {
            ActivityManager mgr = getService("activity");
            if (mgr == null) {
                return 0;
            }
            int pid = android.os.Process.myPid();
            // getTotalPss is in kilobytes, so times 1024 gives bytes, e.g. 51200 KB gives 52428800
            // bytes, which appMemFormat reports as 50.
            return (mgr.getProcessMemoryInfo(new int[]{pid})[0].getTotalPss() * 1024);
        }

        public static long appMemFormat() {
            return formatSize(appMem());
        }

        public static long availableMem() {
            ActivityManager mgr = getService("activity");
            if (mgr == null) {
                // Without ActivityManager this falls back to the runtime's free heap, which is a
                // different quantity from device memory.
                return Runtime.getRuntime().freeMemory();
            }

            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            mgr.getMemoryInfo(info);

            return info.availMem;
        }

        public static long availableMemFormat() {
            return formatSize(availableMem());
        }

        /**
         * totalMem on MemoryInfo needs API 16; otherwise, or without the service, the current
         * runtime heap size is returned.
         */
        public static long totalMem() {
            ActivityManager mgr = getService("activity");
            if (mgr != null && isApi16) {
                ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
                mgr.getMemoryInfo(memoryinfo);
                return memoryinfo.totalMem;
            }
            return Runtime.getRuntime().totalMemory();
        }

        public static long totalMemFormat() {
            return formatSize(totalMem());
        }
    }

    public static class Net {

        /**
         * Last signal strength in dBm written by DbmPhoneStateListener; stays -1 until the first
         * report arrives.
         */
        private static volatile int dbm = -1;
        /**
         * Set on the main thread once the phone listener is registered, so later calls to
         * listen_signal_strengths return early.
         */
        private static volatile boolean isListenPhoneState;
        /**
         * Cached MAC string; any result, including "" after failure, is stored and returned on
         * every later call.
         */
        private static volatile String macAddress;

        private static int bool2int(boolean bool) {
            return bool ? 1 : 0;
        }

        /**
         * Needs API 21, ACCESS_NETWORK_STATE and a connected active network, else "".
         */
        public static String dns() {
            boolean needLollipop = isApi21;
            if (!needLollipop) {
                return "";
            }
            boolean granted = grantedPermission(ACCESS_NETWORK_STATE);
            if (!granted) {
                return "";
            }
            ConnectivityManager connManager = getService("connectivity");
            if (connManager == null) {
                return "";
            }
            NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
            boolean connected = activeInfo != null && activeInfo.isConnected();
            if (!connected) {
                return "";
            }
            // Networks are checked in the order getAllNetworks returns them. The first one with no
            // info, a type differing from the active network, or no link properties ends the
            // search with "". Otherwise the first DNS server with a non-empty address is returned.
            for (Network network : connManager.getAllNetworks()) {
                NetworkInfo networkInfo = connManager.getNetworkInfo(network);
                if (networkInfo == null) {
                    return "";
                }
                if (networkInfo.getType() != activeInfo.getType()) {
                    return "";
                }
                LinkProperties prop = connManager.getLinkProperties(network);
                if (prop == null) {
                    return "";
                }
                for (InetAddress dns : prop.getDnsServers()) {
                    String host = dns.getHostAddress();
                    if (TextUtils.isEmpty(host)) {
                        continue;
                    }
                    return host;
                }
            }
            return "";
        }

        public static int getDbm() {
            return dbm;
        }

        /**
         * Walks interfaces and their addresses in enumeration order and returns the first
         * non-loopback IPv4 address, or "" if none is found or listing fails.
         */
        public static String getIpv4() {
            try {
                for (Enumeration<NetworkInterface> network_enumeration = NetworkInterface.getNetworkInterfaces()
                        ; network_enumeration.hasMoreElements(); ) {
                    NetworkInterface network_interface = network_enumeration.nextElement();

                    for (Enumeration<InetAddress> ip_address_enumeration = network_interface.getInetAddresses()
                            ; ip_address_enumeration.hasMoreElements(); ) {
                        InetAddress ip_address = ip_address_enumeration.nextElement();

                        if (ip_address instanceof Inet4Address && !ip_address.isLoopbackAddress()) {
                            return ip_address.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }

            return "";
        }

        public static String getIpv6() {
            try {
                for (Enumeration<NetworkInterface> network_enumeration = NetworkInterface.getNetworkInterfaces()
                        ; network_enumeration.hasMoreElements(); ) {
                    NetworkInterface network_interface = network_enumeration.nextElement();

                    for (Enumeration<InetAddress> ip_address_enumeration = network_interface.getInetAddresses()
                            ; ip_address_enumeration.hasMoreElements(); ) {
                        InetAddress ip_address = ip_address_enumeration.nextElement();

                        if (ip_address instanceof Inet6Address && !ip_address.isLoopbackAddress()) {
                            // Drops the scope suffix, e.g. "fe80::1%wlan0" becomes "fe80::1";
                            // link-local addresses are not skipped, so one may be returned.
                            return ip_address.getHostAddress().replaceAll("%.*", "");
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * Below API 23 the Wi-Fi connection info supplies the address; otherwise it is read from
         * the first network interface in enumeration order only.
         */
        public static String getMacAddress() {
            try {
                if (macAddress != null) {
                    return macAddress;
                }
                if (!isApi23) {
                    // 以前版本的处理方式
                    WifiManager wifiManager = getService("wifi");
                    if (wifiManager == null) {
                        macAddress = "";
                        return macAddress;
                    }
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    String mac = wifiInfo.getMacAddress();
                    if (mac == null) {
                        macAddress = "";
                        return macAddress;
                    }

                    macAddress = mac;
                    return macAddress;
                }
                //  6.0 之后的处理方式
                Enumeration<NetworkInterface> interfaces = null;

                interfaces = NetworkInterface.getNetworkInterfaces();

                if (interfaces == null || !interfaces.hasMoreElements()) {
                    macAddress = "";
                    return macAddress;
                }

                NetworkInterface ni = interfaces.nextElement();
                if (ni == null) {
                    macAddress = "";
                    return macAddress;
                }

                byte[] hardwareAddress = ni.getHardwareAddress();
                if (hardwareAddress == null) {
                    macAddress = "";
                    return macAddress;
                }

                StringBuilder builder = new StringBuilder();
                // Each byte is printed as two upper-case hex digits and a colon; Formatter treats
                // a negative byte as unsigned, e.g. {0x1A, (byte) 0xFF} gives "1A:FF:".
                for (byte b : hardwareAddress) {
                    builder.append(String.format("%02X:", b));
                }

                // Removes the trailing colon, turning "1A:FF:" into "1A:FF"; an empty hardware
                // address leaves "".
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                macAddress = builder.toString();

                return macAddress;
            } catch (Exception e) {
                e.printStackTrace();
                // Caching "" here means a failed lookup is not retried later.
                macAddress = "";
            }

            return macAddress;
        }

        /**
         * From API 16 the proxy is read from the http.proxyHost and http.proxyPort system
         * properties, with a missing port treated as -1. Older levels ask android.net.Proxy for
         * the host and port.
         */
        public static boolean isUsingProxyIp() {
            String host;
            int port;
            if (isApi16) {
                host = System.getProperty("http.proxyHost");
                String p = System.getProperty("http.proxyPort");
                port = Integer.parseInt((p != null ? p : "-1"));
            } else {
                host = Proxy.getHost(getContext());
                port = Proxy.getPort(getContext());
            }

            // Counts as a proxy only when a host is set and the port is not -1, so a host without
            // a port gives false.
            if (!TextUtils.isEmpty(host) && port != -1) {
                return true;
            }
            return false;
        }

        /**
         * Checks the Wi-Fi network specifically, not the active one, so this can be true while
         * mobile data is active.
         */
        public static boolean isWifiConnect() {
            ConnectivityManager connectivityManager = getService("connectivity");
            if (connectivityManager == null || !grantedPermission(ACCESS_NETWORK_STATE)) {
                return false;
            }

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null) {
                return false;
            }
            return wifiInfo.isConnected();
        }

        public static void listen_signal_strengths() {
            if (isListenPhoneState) {
                return;
            }
            // Registration is posted to the main looper so the listener is created on a thread
            // that has a Looper; the call itself returns before the listener exists.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                TelephonyManager manager = getService("phone");
                if (manager == null) {
                    return;
                }
                manager.listen(new DbmPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                isListenPhoneState = true;
            });
        }

        /**
         * Returns 1 for a strong signal and 0 otherwise, including no connection, missing
         * permission or other network types.
         */
        public static int networkStatus() {
            ConnectivityManager manager = getService("connectivity");
            int signalStrength = -1;
            if (manager != null && grantedPermission(ACCESS_NETWORK_STATE)) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null) {
                    return 0;
                }
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    signalStrength = wifiRssi();
                    // Wi-Fi counts as strong above -50 dBm: -45 gives 1, -60 gives 0, and the -127
                    // returned when RSSI is unavailable gives 0.
                    return bool2int(signalStrength > -50);
                }

                if (type == ConnectivityManager.TYPE_MOBILE) {
                    signalStrength = getDbm();
                    // Mobile counts as strong above -90 dBm, e.g. -85 gives 1 and -95 gives 0.
                    // Before any signal report dbm is still -1, which counts as strong.
                    return bool2int(signalStrength > (-90));
                }
            }
            return 0;
        }

        public static String networkType() {
            ConnectivityManager manager = getService("connectivity");
            if (manager == null || !grantedPermission(ACCESS_NETWORK_STATE)) {
                return "";
            }

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                return "";
            }

            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = info.getSubtype();

                // Subtypes not listed here, such as other 3G variants, fall to the default and
                // give "".
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case 20://TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    default:
                        return "";
                }

            }

            return "";
        }

        /**
         * 1 when isUsingProxyIp is true, else 0.
         */
        public static int proxy() {
            return bool2int(isUsingProxyIp());
        }

        /**
         * Only a SIM in the READY state yields an operator name; any other SIM state gives "".
         */
        public static String simOperator() {
            TelephonyManager manager = getService("phone");
            if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return "";
            }

            return manager.getSimOperatorName();
        }

        /**
         * -127 stands for "no reading" whenever the permission, Wi-Fi connection or Wi-Fi service
         * is missing.
         */
        public static int wifiRssi() {
            if (!grantedPermission(ACCESS_WIFI_STATE)) {
                return -127;
            }

            boolean connect = isWifiConnect();
            if (!connect) {
                return -127;
            }

            WifiManager wifiManager = getService("wifi");
            if (wifiManager == null) {
                return -127;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getRssi();
        }

        /**
         * Maps the radio's phone type to "GSM", "CDMA" or "SIP"; no radio or an unknown type gives
         * "".
         */
        public static String xg() {
            TelephonyManager manager = getService("phone");
            if (manager == null) {
                return "";
            }

            int phoneType = manager.getPhoneType();
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_SIP:
                    return "SIP";
                case TelephonyManager.PHONE_TYPE_NONE:
                default:
                    return "";
            }
        }

        /**
         * Converts each signal report to dBm and stores it in Net.dbm for getDbm and
         * networkStatus.
         */
        private static class DbmPhoneStateListener extends PhoneStateListener {

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                if (signalStrength.isGsm()) {
                    // GSM strength is in ASU, where 99 means unknown in 3GPP TS 27.007; other
                    // values map by dBm = 2 × ASU − 113, e.g. ASU 20 gives −73.
                    if (signalStrength.getGsmSignalStrength() != 99) {
                        Net.dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
                    } else {
                        // The unknown marker 99 is stored as-is, so dbm reads 99 in that case.
                        Net.dbm = signalStrength.getGsmSignalStrength();
                    }
                } else {
                    // Non-GSM reports take the CDMA dBm value directly.
                    Net.dbm = signalStrength.getCdmaDbm();
                }
            }
        }
    }

    /**
     * Substitute StatFs for Disk when external storage is unmounted or unknown; it stats "/" and
     * then swaps its stored statistics for the fixed StructStatVfs below.
     */
    static class UnknownStatFs extends StatFs {
        public UnknownStatFs() {
            super("/");

            StructStatVfs vfs = new StructStatVfs(1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0);
            try {
                // Overwrites the private mStat field by reflection so the StatFs getters read the
                // fixed values; if reflection fails, the object keeps the real statistics of "/".
                Field field = StatFs.class.getDeclaredField("mStat");
                field.setAccessible(true);
                field.set(this, vfs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
