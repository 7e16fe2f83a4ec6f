/*
 * Detects which vendor Android build the device runs, and its version string, from system
 * properties and Build fields. Property reads go through android.os.SystemProperties.get, looked
 * up by reflection at class load, with a local stub that returns the default when that lookup
 * fails. The static block resolves that method and then classifies the device once into a cached
 * Rom. The is* and get*Version methods re-read the properties on each call.
 */
package com.beltador.gamelib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtil {
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";            // 华为
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";          // 小米
    private static final String KEY_OPPO_VERSION_NAME = "ro.build.version.opporom";         // oppo
    private static final String KEY_OPLUS_VERSION_NAME = "ro.build.version.oplusrom";         // oplus
    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.version";               // vivo
    private static final String KEY_EUI = "ro.letv.release.version";                         // 乐视
    private static final String KEY_SMARTISAN_VERSION_NAME = "ro.smartisan.version";         // 锤子

    /**
     * Name and version pair; both are empty strings when no vendor check matches.
     */
    public static class Rom {
        public final String name;      //rom的名称
        public final String version;   //版本号

        public Rom(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    private static final Rom rom;
    /**
     * This initializer runs before the static block below because static initializers execute in
     * textual order; placed after the block, it would reset the resolved method to null.
     */
    private static Method get = null;

    static {
        try {
            Class<?> adminClass = Class.forName("android.os.SystemProperties");
            get = adminClass.getMethod("get", String.class, String.class);
        } catch (Exception e) {
            try {
                // Fallback when the hidden class or method can't be resolved: every property then
                // reads as the default, so each isRom check is false.
                get = RomUtil.class.getDeclaredMethod("defaultGet", String.class, String.class);
            } catch (NoSuchMethodException e2) {
                throw new RuntimeException(e2);
            }
        }

        // Must come after get is assigned, since the vendor checks read properties through it.
        rom = getCurrentRom();
    }

    @SuppressWarnings("unused")
    private static String defaultGet(String key, String defaultValue) {
        return defaultValue;
    }

    /**
     * The first matching check wins, so a device that exposes several of these properties is
     * reported as the earliest one in this chain.
     */
    private static Rom getCurrentRom() {
        if (isMIUI()) {
            return new Rom("MIUI", getMIUIVersion());
        } else if (isEMUI()) {
            return new Rom("EMUI", getEMUIVersion());
        } else if (isFlyme()) {
            return new Rom("Flyme", getFlymeVersion());
        } else if (isOPPO()) {
            return new Rom("OPPO", getOPPOVersion());
        } else if (isOPLUS()) {
            // Reports the same name as the branch above, with the version taken from the other
            // property.
            return new Rom("OPPO", getOPLUSVersion());
        } else if (isVIVO()) {
            return new Rom("VIVO", getVIVOVersion());
        } else if (isQiKu()) {
            return new Rom("QiKu", getQiKuVersion());
        } else if (isSmartisan()) {
            return new Rom("Smartisan", getSmartisanVersion());
        } else if (isEUI()) {
            return new Rom("EUI", getEUIVersion());
        }
        return new Rom("", "");
    }

    public static String getEMUIVersion() {
        return getSystemProperty(KEY_EMUI_VERSION_NAME);
    }

    public static String getEUIVersion() {
        return getSystemProperty(KEY_EUI);
    }

    public static String getFlymeVersion() {
        return isFlyme() ? Build.DISPLAY : "";
    }

    /**
     * Takes one character of the display string as the version: index 9 when it contains "os" in
     * any case, otherwise index 6, e.g. "xxxxx 8.1.0" gives 8. Returns 0 when the check fails, and
     * assumes a digit sits at that position.
     */
    public static int getFlymeVersionCode() {
        int version = 0;
        String flymeId = getFlymeVersion();
        if (!TextUtils.isEmpty(flymeId))
            if (flymeId.toLowerCase().contains("os")) {
                version = Integer.parseInt(flymeId.substring(9, 10));
            } else
                version = Integer.parseInt(flymeId.substring(6, 7));
        return version;
    }

    public static String getMIUIVersion() {
        return getSystemProperty(KEY_MIUI_VERSION_NAME);
    }

    /**
     * Strips every V and parses the rest, e.g. "V12" gives 12; an empty or non-numeric value
     * leaves -1.
     */
    public static int getMIUIVersionCode() {
        String miui = getMIUIVersion();
        int ver = -1;
        try {
            ver = Integer.parseInt(miui.trim().toUpperCase().replace("V", ""));
        } catch (Exception e) {
        }
        return ver;
    }

    public static String getOPLUSVersion() {
        return getSystemProperty(KEY_OPLUS_VERSION_NAME);
    }

    public static String getOPPOVersion() {
        return getSystemProperty(KEY_OPPO_VERSION_NAME);
    }

    public static String getQiKuVersion() {
        // Uses the manufacturer string itself as the version value.
        return isQiKu() ? Build.MANUFACTURER : "";
    }

    public static Rom getRom() {
        return rom;
    }

    public static String getSmartisanVersion() {
        return getSystemProperty(KEY_SMARTISAN_VERSION_NAME);
    }

    public static String getSystemProperty(String key) {
        return getSystemProperty(key, "");
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Static invoke with a null receiver; any reflection failure, including an exception
            // thrown inside the target, falls through to defaultValue.
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String getVIVOVersion() {
        return getSystemProperty(KEY_VIVO_VERSION_NAME);
    }

    public static boolean isEMUI() {
        return isRom(KEY_EMUI_VERSION_NAME);
    }

    public static boolean isEUI() {
        return isRom(KEY_EUI);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isMIUI() {
        return isRom(KEY_MIUI_VERSION_NAME);
    }

    public static boolean isOPLUS() {
        return isRom(KEY_OPLUS_VERSION_NAME);
    }

    public static boolean isOPPO() {
        return isRom(KEY_OPPO_VERSION_NAME);
    }

    public static boolean isQiKu() {
        // Only the QIKU match ignores case; the 360 test is a plain substring match on the
        // manufacturer.
        return Build.MANUFACTURER.toUpperCase().contains("QIKU") || Build.MANUFACTURER.contains("360");
    }

    public static boolean isRom(String key) {
        // A vendor is detected by its property being present and non-empty.
        return !TextUtils.isEmpty(getSystemProperty(key));
    }

    public static boolean isSmartisan() {
        return isRom(KEY_SMARTISAN_VERSION_NAME);
    }

    public static boolean isVIVO() {
        return isRom(KEY_VIVO_VERSION_NAME);
    }
}
