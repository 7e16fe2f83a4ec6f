/*
 * Same flow as AES256_CBC_PKCS7Padding, but with the plain AES/CBC/PKCS7Padding transform and a
 * 16-character key, which makes it AES-128. TlogEncrypt falls back to it when the AES_256
 * transform name cannot be instantiated, and errors again print and yield null.
 */
package com.beltador.gamelib.utils.tlog.secure;

public class AES_CBC_PKCS7Padding extends AESEnDecrypt {

    private static final int KEY_LEN = 16;
    private static final int IV_LEN  = 16;

    @Override
    public String decrypt(String raw, String key) {
        try {
            byte[] decrypt = aesDecrypt(decode64(raw), CIPHER_AES_CBC_PKCS7Padding, key, IV_LEN, KEY_LEN);
            return new String(decrypt, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String encrypt(String raw, String key) {
        try {
            return encode64(aesEncrypt(raw.getBytes(UTF8), CIPHER_AES_CBC_PKCS7Padding, key, IV_LEN, KEY_LEN));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
