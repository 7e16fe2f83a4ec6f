/*
 * Compares dotted version strings numerically and checks the running SDK version,
 * BuildConfig.SDK_VERSION, against named release constants. The single-argument predicates pass
 * the current version as the first operand of the two-argument forms, which all reduce to compare.
 * compare pads segments with zeros to a common width and compares them as strings, so the result
 * follows numeric order per segment.
 */
package com.beltador.compat;

import com.beltador.gamelib.BuildConfig;

/**
 * @hide
 */
public class SdkVersion {
    /**
     * Release markers used as the second operand in checks such as lt(V1_6_4).
     */
    public static final String V1_5_5 = "1.5.5";
    public static final String V1_5_8 = "1.5.8";
    public static final String V1_6_0 = "1.6.0";
    public static final String V1_6_1 = "1.6.1";
    public static final String V1_6_2 = "1.6.2";
    public static final String V1_6_3 = "1.6.3";
    public static final String V1_6_4 = "1.6.4";
    public static final String V1_6_5 = "1.6.5";
    public static final String V1_7_0 = "1.7.0";
    public static final String V1_7_1 = "1.7.1";
    public static final String V1_7_2 = "1.7.2";
    public static final String V1_7_3 = "1.7.3";
    public static final String V1_7_4 = "1.7.4";
    public static final String V1_7_5 = "1.7.5";
    public static final String V1_7_6 = "1.7.6";
    public static final String V1_7_7 = "1.7.7";
    public static final String V1_7_8 = "1.7.8";
    public static final String V1_7_9 = "1.7.9";
    public static final String V1_8_0 = "1.8.0";
    public static final String V1_8_1 = "1.8.1";
    public static final String V1_8_2 = "1.8.2";
    public static final String V1_8_3 = "1.8.3";
    public static final String V1_8_4 = "1.8.4";
    public static final String V1_8_5 = "1.8.5";
    public static final String V1_8_6 = "1.8.6";
    public static final String V1_8_7 = "1.8.7";
    public static final String V1_8_8 = "1.8.8";
    public static final String V1_8_9 = "1.8.9";
    public static final String V1_9_3 = "1.9.3";
    public static final String V1_9_4 = "1.9.4";
    public static final String V1_9_5 = "1.9.5";
    public static final String V1_9_6 = "1.9.6";
    public static final String V1_9_7 = "1.9.7";
    public static final String V1_9_8 = "1.9.8";
    public static final String V1_9_9 = "1.9.9";
    public static final String V2_0_0 = "2.0.0";
    public static final String V2_0_1 = "2.0.1";
    public static final String V2_0_2 = "2.0.2";
    public static final String V2_0_3 = "2.0.3";
    public static final String V2_0_4 = "2.0.4";
    public static final String V2_0_5 = "2.0.5";

    /**
     * 当前版本与version相比, 当前版本新
     */
    public static boolean gt(String version) {
        return gt(BuildConfig.SDK_VERSION, version);
    }

    /**
     * 当前版本与version相比, 当前版本较新或者相等
     */
    public static boolean ge(String version) {
        return ge(BuildConfig.SDK_VERSION, version);
    }

    /**
     * 当前版本与version相比, 当前版本旧
     */
    public static boolean lt(String version) {
        return lt(BuildConfig.SDK_VERSION, version);
    }

    /**
     * 当前版本与version相比, 当前版本较旧或者相等
     */
    public static boolean le(String version) {
        return le(BuildConfig.SDK_VERSION, version);
    }

    /**
     * 当前版本与version比较
     */
    public static int compare(String version) {
        return compare(BuildConfig.SDK_VERSION, version);
    }

    /**
     * v1比v2新
     */
    public static boolean gt(String v1, String v2) {
        return compare(v1, v2) > 0;
    }

    /**
     * v1比v2新或相等
     */
    public static boolean ge(String v1, String v2) {
        return compare(v1, v2) >= 0;
    }

    /**
     * v1比v2旧
     */
    public static boolean lt(String v1, String v2) {
        return compare(v1, v2) < 0;
    }

    /**
     * v1比v2旧或相等
     */
    public static boolean le(String v1, String v2) {
        return compare(v1, v2) <= 0;
    }

    public static boolean eq(String v1, String v2) {
        return compare(v1, v2) == 0;
    }

    /**
     * Returns a negative, zero or positive value as String.compareTo does, not just -1, 0 or 1, so
     * callers should test only the sign. A null argument throws NullPointerException, and a
     * non-numeric segment throws NumberFormatException from format.
     */
    public static int compare(String v1, String v2) {
        String[] splitV1 = v1.split("\\.");
        String[] splitV2 = v2.split("\\.");
        // Versions with fewer segments are treated as having trailing zeros, so "1.6" equals
        // "1.6.0".
        int N = Math.max(splitV1.length, splitV2.length);
        // Width is the length of the longest segment in either version, at least 2, so every
        // padded segment has the same length and string order matches numeric order.
        int width = 2;
        for (int i = 0; i < N; i++) {
            if (i < splitV1.length) {
                width = Math.max(width, splitV1[i].length());
            }
            if (i < splitV2.length) {
                width = Math.max(width, splitV2[i].length());
            }

        }
        String[] cs = format(splitV1, N, width);
        String[] vs = format(splitV2, N, width);

        for (int i = 0; i < N; i++) {
            // Example: "1.10.0" against "1.9.5" pads to 01/10/00 and 01/09/05. "10" sorts after
            // "09", so the result is positive, whereas comparing the raw strings would put "1.10"
            // first.
            int ret = cs[i].compareTo(vs[i]);
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * Grows ss to size entries, filling missing ones with "0", then rewrites each as a zero-padded
     * decimal of the given width; an array that already has full length is changed in place.
     */
    private static String[] format(String[] ss, int size, int width) {
        if (ss.length < size) {
            String[] arr = new String[size];
            System.arraycopy(ss, 0, arr, 0, ss.length);
            ss = arr;
        }
        for (int i = 0; i < size; i++) {
            String s = (ss[i] == null) ? "0" : ss[i];
            // parseInt also removes leading zeros before padding, so "007" and "7" format alike.
            ss[i] = String.format("%0" + width + "d", Integer.parseInt(s));
        }
        return ss;
    }
}
