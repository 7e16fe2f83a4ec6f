package com.beltador.gamelib.proguard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.utils.Results;
import com.talrarex.getdeviceinfo.IsSimulate;

/**
 * Tells an emulator from a phone by its build and emulator-only files (IsSimulate's checks) and,
 * with an activity, the missing light sensor that phones have.
 */
public class EmulatorDetectUtils {

    private static boolean noLightSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor, so either reads as
        // an emulator.
        return manager == null || manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * The sensor check needs a context: without an activity only the build and files count.
     */
    public static boolean isEmulator(Context context) {
        // The build and file checks run first, and any hit answers true without touching the
        // context.
        if (IsSimulate.IsSimulater() || IsSimulate.ifFeatures()) {
            return true;
        }
        // A null context skips the sensor check, so only the checks above decide.
        return context != null && noLightSensor(context);
    }

    /**
     * Answers papersdk://api/device/isEmulator with {ret, msg, isEmulator}.
     */
    public static void emulatorDetect() {
        // getActivity may return null, and then only the build and file checks decide.
        boolean emulator = isEmulator(PCSDK.getInstance().getActivity());
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.IS_EMULATOR,
                Results.toJson(Results.success(), "isEmulator", emulator));
    }
}
