package com.beltador.gamelib.utils.tlog.converter;

import com.beltador.gamelib.utils.tlog.secure.AES_CBC_PKCS7Padding;

/**
 * AES-128/CBC/PKCS7 with a random IV (AES_CBC_PKCS7Padding), Base64, for systems without the
 * AES_256 cipher name; goes with header X-Encrypt-Kid 3. Key: TLOG_AES128_KEY (16 characters).
 */
public class AES128Converter extends AESConverter {

    public static final String KEY_CONFIG = "TLOG_AES128_KEY";

    public AES128Converter() {
        // 16 one-byte characters give the 16-byte key AES-128 requires.
        super(new AES_CBC_PKCS7Padding(), KEY_CONFIG);
    }
}
