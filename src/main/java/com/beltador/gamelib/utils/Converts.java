package com.beltador.gamelib.utils;

import android.support.annotation.Nullable;

/**
 * 转换帮助类
 *
 * @hide
 */
public class Converts {

    /**
     * Static helpers only; reflection that forces an instance still fails.
     */
    private Converts() {
        throw new UnsupportedOperationException();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包字节类型
     * @return byte byte
     */
    public static byte unbox(@Nullable Byte value) {
        // Every unbox overload maps null to the primitive's default (0, '\0' or false), so a
        // missing value and a real zero look the same.
        return value == null ? 0 : value.byteValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包短整型
     * @return short short
     */
    public static short unbox(@Nullable Short value) {
        return value == null ? 0 : value.shortValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包整数类型
     * @return int int
     */
    public static int unbox(@Nullable Integer value) {
        return value == null ? 0 : value.intValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包长整型
     * @return long long
     */
    public static long unbox(@Nullable Long value) {
        return value == null ? 0 : value.longValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包字符类型
     * @return char char
     */
    public static char unbox(@Nullable Character value) {
        return value == null ? '\0' : value.charValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包浮点类型
     * @return float float
     */
    public static float unbox(@Nullable Float value) {
        return value == null ? 0 : value.floatValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包双精度类型
     * @return double double
     */
    public static double unbox(@Nullable Double value) {
        return value == null ? 0 : value.doubleValue();
    }

    /**
     * 包装类型解包
     *
     * @param value 待解包布尔类型
     * @return boolean boolean
     */
    public static boolean unbox(@Nullable Boolean value) {
        return value == null ? false : value.booleanValue();
    }


}
