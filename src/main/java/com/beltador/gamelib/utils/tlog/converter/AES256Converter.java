package com.beltador.gamelib.utils.tlog.converter;

import com.beltador.gamelib.utils.tlog.secure.AES256_CBC_PKCS7Padding;

/**
 * AES-256/CBC/PKCS7 with a random IV (AES256_CBC_PKCS7Padding), Base64; goes with header
 * X-Encrypt-Kid 2. Key: TLOG_AES256_KEY (32 characters).
 */
public class AES256Converter extends AESConverter {

    public static final String KEY_CONFIG = "TLOG_AES256_KEY";

    public AES256Converter() {
        // 32 one-byte characters give the 32-byte key AES-256 requires.
        super(new AES256_CBC_PKCS7Padding(), KEY_CONFIG);
    }
}
