/*
 * Exposes CPU count, family, frequency and GPU strings from the native library xpu-util, which the
 * static initializer loads before any native method runs. getCpuFreqFormat and getCpuFamilyName
 * turn native results into display text. The family name depends on the ANDROID_CPU_FAMILY codes
 * matching Family's ordinals.
 */
package com.beltador.xpu;

import java.util.Locale;

public class XpuUtil {
    static {
        System.loadLibrary("xpu-util");
    }

    public static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
    public static final int ANDROID_CPU_FAMILY_ARM = 1;
    public static final int ANDROID_CPU_FAMILY_X86 = 2;
    public static final int ANDROID_CPU_FAMILY_MIPS = 3;
    public static final int ANDROID_CPU_FAMILY_ARM64 = 4;
    public static final int ANDROID_CPU_FAMILY_X86_64 = 5;
    public static final int ANDROID_CPU_FAMILY_MIPS64 = 6;
    public static final int ANDROID_CPU_FAMILY_MAX = 7;

    public static native int getCpuCount();
    public static native int getCpuFamily();

    private static final String[] FREQ_UNITS = new String[]{"", "K", "M", "G"};
    public static native int getCpuFreq();
    public static String getCpuFreqFormat() {
        double freq = getCpuFreq();
        String freqUnit = FREQ_UNITS[0];
        int idx = 0;
        // Divides by 1000 per unit step, e.g. 2400000 becomes 2400 (K) and then 2.4 (M), giving
        // "2.40 MHz". The ++idx check stops at G.
        while (freq >= 1000 && (++idx) < FREQ_UNITS.length) {
            freq /= 1000;
            freqUnit = FREQ_UNITS[idx];
        }
        return String.format(Locale.CHINA, "%.2f %sHz", freq, freqUnit);
    }

    public static String getCpuFamilyName() {
        return Family.of(getCpuFamily()).name();
    }

    /**
     * Queries a GPU string from native code.
     * @param type  which string to query
     */
    public static native String gpuGetString(int type);
}
