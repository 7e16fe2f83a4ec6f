/*
 * Default Gaid strategy: reports an environment only when the bundled properties asset sets the
 * oversea-channel key to true. A missing asset, a read or parse failure, or an absent key all give
 * false, which makes Gaid report CODE_NO_ENV_BY_STRATEGY.
 */
package com.dalmeto.gaid;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class OverseaEnvStrategy implements Gaid.EnvStrategy{


    @Override
    public boolean hasEnv(Context context) {
        return isOverseaChannel(context);
    }

    private static boolean isOverseaChannel(Context context) {
        boolean isOversea = false;

        try {
            AssetManager assetManager = context.getAssets();
            InputStream input = assetManager.open("u8_developer_config.properties");
            Properties properties = new Properties();
            InputStreamReader inputStreamReader = new InputStreamReader(input);
            properties.load(inputStreamReader);

            // parseBoolean ignores case, so "TRUE" gives true, while "yes" or "1" give false.
            String str = properties.getProperty("U8_SDK_OVERSEA_CHANNEL", "false");
            isOversea = Boolean.parseBoolean(str);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isOversea;
    }
}
