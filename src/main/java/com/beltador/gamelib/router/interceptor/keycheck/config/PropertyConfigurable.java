/*
 * Loads a .properties asset once as UTF-8 and treats a key as configured when it is present,
 * whatever its value.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PropertyConfigurable extends AssetConfigurable {

    private final Properties properties = new Properties();

    public PropertyConfigurable(Context context, String assetFile) {
        super(assetFile);
        // If the asset cannot be opened or read, the error is logged and the properties keep only
        // what loaded before the failure, so the affected keys report missing.
        try {
            properties.load(new InputStreamReader(open(context), StandardCharsets.UTF_8));
        } catch (IOException e) {
            PGLog.w(e);
        }
    }

    @Override
    public boolean isConfigured(String key) {
        return properties.containsKey(key);
    }
}
