package com.beltador.gamelib.proguard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.utils.Results;

import java.io.File;
import java.util.Locale;

/**
 * Tells an emulator from a phone by its build, emulator-only files and, with an activity, the
 * missing light sensor that phones have.
 */
public class EmulatorDetectUtils {

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/vboxguest",
            "/dev/vboxuser",
            "/system/bin/nemuVM-prop",
    };

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static boolean byBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.contains("mumu")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || lower(Build.MANUFACTURER).contains("netease")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox")
                || product.startsWith("sdk")
                || product.contains("vbox");
    }

    private static boolean byFiles() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean noLightSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null || manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * The sensor check needs a context: without an activity only the build and files count.
     */
    public static boolean isEmulator(Context context) {
        if (byBuild() || byFiles()) {
            return true;
        }
        return context != null && noLightSensor(context);
    }

    /**
     * Answers papersdk://api/device/isEmulator with {ret, msg, isEmulator}.
     */
    public static void emulatorDetect() {
        boolean emulator = isEmulator(PCSDK.getInstance().getActivity());
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.IS_EMULATOR,
                Results.toJson(Results.success(), "isEmulator", emulator));
    }
}
