/*
 * Picks one AES variant once per process. A static probe checks whether the AES_256 transform name
 * can be instantiated. The cipher, the log converter and the request headers all follow that
 * single flag, so they always match each other.
 */
package com.beltador.gamelib.utils.tlog.secure;

import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.tlog.converter.AES128Converter;
import com.beltador.gamelib.utils.tlog.converter.AES256Converter;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class TlogEncrypt {

    private static boolean supportAES256_CBC_PKCS7Padding = false;

    static {
        // Only instantiation is tested. Either exception leaves the flag false, and the 128-bit
        // classes are chosen instead.
        try {
            Cipher.getInstance(AESEnDecrypt.CIPHER_AES_256_CBC_PKCS7Padding);
            supportAES256_CBC_PKCS7Padding = true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignore) {
            supportAES256_CBC_PKCS7Padding = false;
        }
    }

    public static EnDecrypt getEnDecrypt() {
        if (supportAES256_CBC_PKCS7Padding) {
            return new AES256_CBC_PKCS7Padding();
        } else {
            return new AES_CBC_PKCS7Padding();
        }
    }

    public static Converter<String, String> getLogConverter() {
        if (supportAES256_CBC_PKCS7Padding) {
            return new AES256Converter();
        } else {
            return new AES128Converter();
        }
    }

    /**
     * Each call returns a new map. The algorithm name is the same in both branches; only
     * X-Encrypt-Kid differs, with 2 for the 256-bit variant and 3 for the fallback.
     */
    public static Map<String, String> getRequestHeader() {
        Map<String, String> header = new HashMap<>();
        if (supportAES256_CBC_PKCS7Padding) {
            header.put("X-Encrypt-Alg", "aes-cbc");
            header.put("X-Encrypt-Kid", "2");
        } else {
            header.put("X-Encrypt-Alg", "aes-cbc");
            header.put("X-Encrypt-Kid", "3");
        }
        return header;
    }

}
