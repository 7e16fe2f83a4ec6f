package com.talrarex.getdeviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

/**
 * Emulator checks for the Unity side (DeviceInfoManager). Each returns false when it can't tell, e.g.
 * before Unity has an activity.
 */
public class IsSimulate {

    /** Files that only emulators (QEMU based, VirtualBox based, MuMu) have. */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/vboxguest",
            "/dev/vboxuser",
            "/system/lib/vboxsf.ko",
    };

    /**
     * Also checked by ifFeatures and GetMumufeature.
     */
    private static final String[] MUMU_FILES = {
            "/system/bin/nemuVM-prop",
            "/system/lib/libnemuVMprop.so",
    };

    /**
     * The Unity activity, or null before there is one; checks that need a Context return false
     * then.
     */
    private static Context context() {
        return UnityPlayer.currentActivity;
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String s) {
        // Build fields may be null. Locale.ROOT keeps the match the same whatever the device
        // language, e.g. under Turkish casing of "I".
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** The MuMu (NetEase) emulator: its files, or its name in the build. */
    public static boolean GetMumufeature() {
        if (anyExists(MUMU_FILES)) {
            return true;
        }
        // Joined with spaces, so a match cannot span two fields.
        String build = lower(Build.MODEL) + " " + lower(Build.PRODUCT) + " " + lower(Build.DEVICE);
        return build.contains("mumu") || lower(Build.MANUFACTURER).contains("netease");
    }

    /** The build says emulator: SDK images, Genymotion, goldfish/ranchu/vbox hardware, or the MuMu check. */
    public static boolean IsSimulater() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        // Any single hit is enough. Every test is a substring or prefix of a lowercased field;
        // brand and device must both start with "generic" for that one to count.
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox")
                || product.startsWith("sdk")
                || product.contains("vbox")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || GetMumufeature();
    }

    /** Phones have a light sensor; most emulators don't. */
    public static boolean HasLightSensorManager() {
        Context context = context();
        if (context == null) {
            return false;
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /** A phone can dial: it has telephony and something answers a dial intent. */
    public static boolean CanCall() {
        Context context = context();
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Tablets without telephony also stop here, so false does not show that this is an
        // emulator.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        }
        // Only resolved, never started: this checks whether any dialer app exists.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"));
        return dial.resolveActivity(pm) != null;
    }

    /** Emulator-only files are present (QEMU, VirtualBox, MuMu). */
    public static boolean ifFeatures() {
        // The MuMu files count here as well, so this is true on MuMu even when its build fields
        // don't name it.
        return anyExists(EMULATOR_FILES) || anyExists(MUMU_FILES);
    }
}
