package com.beltador.gamelib.utils.tlog.converter;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.secure.EnDecrypt;

/**
 * Encrypts a tlog line for the server. The key is the app's, set in u8_developer_config.properties
 * under the name each subclass gives (the key id the request header names must be the same key on
 * the server); without it nothing can be sent encrypted, so apply throws.
 */
abstract class AESConverter implements Converter<String, String> {

    private final EnDecrypt enDecrypt;
    private final String keyConfigName;

    AESConverter(EnDecrypt enDecrypt, String keyConfigName) {
        this.enDecrypt = enDecrypt;
        this.keyConfigName = keyConfigName;
    }

    @Override
    public String apply(String log) {
        Context context = TLogUtil.getContext();
        // Read on every call, not cached; a null context counts the same as a missing key.
        String key = context == null ? null : ResUtils.getStringConfig(context, keyConfigName);
        if (TextUtils.isEmpty(key)) {
            // Throws instead of returning the line unencrypted.
            throw new SdkException("%s is not configured, the tlog can't be encrypted", keyConfigName);
        }
        String encrypted = enDecrypt.encrypt(log, key);
        // A null result from encrypt means failure; it is thrown instead of passing the plain line
        // on.
        if (encrypted == null) {
            throw new SdkException("tlog encryption failed");
        }
        return encrypted;
    }
}
