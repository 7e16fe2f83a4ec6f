/*
 * Encrypts and decrypts UTF-8 text under a 32-character key, which makes it AES-256, through the
 * AESEnDecrypt helpers, with Base64 as the text form of the cipher bytes. Any exception is printed
 * and returned as null, and EnDecryptWrapper takes null as its cue to try its next handler.
 */
package com.beltador.gamelib.utils.tlog.secure;

public class AES256_CBC_PKCS7Padding extends AESEnDecrypt {


    private static final int KEY_LEN = 32;
    private static final int IV_LEN = 16;

    @Override
    public  String decrypt(String raw, String key) {
        try {
            byte[] decrypt = aesDecrypt(decode64(raw), CIPHER_AES_256_CBC_PKCS7Padding, key, IV_LEN, KEY_LEN);
            return new String(decrypt, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public  String encrypt(String raw, String key) {
        try {
            return encode64(aesEncrypt(raw.getBytes(UTF8), CIPHER_AES_256_CBC_PKCS7Padding, key, IV_LEN, KEY_LEN));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
