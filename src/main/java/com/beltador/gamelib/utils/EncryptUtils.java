/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm and returns the digest
 * as lower-case hex; md5 and sha are the public entry points.
 */
package com.beltador.gamelib.utils;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptUtils {

    private static String encrypt(String info, String encrypt) {
        String result = null;
        // Null or blank input returns null. A blank algorithm name falls back to MD5, and any
        // failure, such as an unknown algorithm, also gives null.
        if (info == null || info.trim().length() == 0) return result;

        if (encrypt == null || encrypt.trim().length() == 0) {
            encrypt = "MD5";
        }

        try {
            MessageDigest msg = null;
            msg = MessageDigest.getInstance(encrypt);
            msg.reset();
            msg.update(info.getBytes("UTF-8"));
            byte[] digest = msg.digest();
            result = hex(digest);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            // Masking with 0xFF makes negative bytes print as 80 to ff; for example, -1 gives ff.
            // An MD5 digest therefore becomes 32 characters.
            sb.append(String.format("%02x", array[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * MD5加密
     *
     * @param info 待加密的字符串
     * @return 加密后的密文
     */
    public static String md5(final String info) {
        return encrypt(info, "md5");
    }

    /**
     * Sha加密
     *
     * @param info 待加密的字符串
     * @return 加密后的密文
     */
    public static String sha(final String info) {
        return encrypt(info, "sha");
    }

}
