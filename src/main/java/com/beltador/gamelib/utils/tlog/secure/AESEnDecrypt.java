/*
 * Shared AES-CBC helpers for the EnDecrypt classes. A text key is padded or cut to a fixed length
 * to form the key. Encryption prepends a random block and encrypts from a zero IV, and decryption
 * uses the first cipher block as the IV for the rest. Subclasses choose the transform name, key
 * length and block length, and one SecureRandom serves every call.
 */
package com.beltador.gamelib.utils.tlog.secure;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AESEnDecrypt implements EnDecrypt {

    public static final String DEFAULT_VALUE = "0";

    public static final String CIPHER_AES_256_CBC_PKCS7Padding = "AES_256/CBC/PKCS7Padding";
    public static final String CIPHER_AES_CBC_PKCS7Padding     = "AES/CBC/PKCS7Padding";

    private static final String KEY_ALGORITHM = "AES";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static final Charset UTF8 = StandardCharsets.UTF_8;


    public static byte[] aesDecrypt(byte[] raw, String cipherName, String password, int iv_len, int key_len) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherName);

        // This is the first cipher block, which aesEncrypt made from the random prefix; using it
        // as the IV for the remaining blocks yields exactly the plaintext without that prefix.
        // Input shorter than iv_len makes copyOfRange below throw.
        byte[] iv = Arrays.copyOf(raw, iv_len);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.DECRYPT_MODE, makeSecretKeySpec(password, key_len), ivParameterSpec);

        return cipher.doFinal(Arrays.copyOfRange(raw, iv_len, raw.length));
    }

    public static byte[] aesEncrypt(byte[] raw, String cipherName, String password, int iv_len, int key_len) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherName);

        // A fresh random prefix block per call means the same text and key encrypt differently each
        // time.
        byte[] iv = new byte[iv_len];
        RANDOM.nextBytes(iv);

        // The random block is placed in front of the plaintext and encrypted from a zero IV, so the
        // first cipher block, random itself, is the IV that aesDecrypt takes for the rest; the
        // output is ciphertext only.
        byte[] tmp = new byte[raw.length + iv.length];

        System.arraycopy(iv, 0, tmp, 0, iv.length);
        System.arraycopy(raw, 0, tmp, iv.length, raw.length);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[iv_len]);

        cipher.init(Cipher.ENCRYPT_MODE, makeSecretKeySpec(password, key_len), ivParameterSpec);

        return cipher.doFinal(tmp);
    }

    /**
     * Pads with defaultValue up to at least length characters, then keeps the first length of
     * them. For example, key "abc" with length 16 becomes "abc" plus thirteen "0", and a
     * 40-character key is cut to its first 32 for AES-256. A null key throws in the StringBuilder
     * constructor.
     */
    private static String alignKey(String key, int length, String defaultValue) {
        StringBuilder value = new StringBuilder(key);
        while (value.length() < length) {
            value.append(defaultValue);
        }
        return value.substring(0, length);
    }

    public static byte[] decode64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String encode64(byte[] raw) {
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }

    /**
     * The length counts characters, so the key is exactly length bytes only when the string is
     * ASCII.
     */
    public static SecretKeySpec makeSecretKeySpec(String key, int length) {
        key = alignKey(key, length, DEFAULT_VALUE);

        return new SecretKeySpec(key.getBytes(UTF8), KEY_ALGORITHM);
    }

}
