/*
 * Resolves the distribution channel ID for the installed package. The channel stored in the APK is
 * read first, and the CHANNEL_ID config value (default "_default_") is used when none is found.
 */
package com.beltador.compat;

import android.content.Context;

import com.beltador.gamelib.utils.ResUtils;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

/**
 * @hide
 */
public class ChannelUtil {
    public static String readChannel(Context context) {
        String channel = fromWallePackaging(context);
        // 包内未写入渠道时读取配置中的渠道
        if (channel == null) {
            channel = ResUtils.getConfig(context, "CHANNEL_ID", "_default_");
        }
        return channel;
    }

    private static String fromWallePackaging(Context context) {
        try {
            String sourceDir = context.getApplicationInfo().publicSourceDir;
            Map<String, ?> ids = MultiChannel.getChannelInfo(sourceDir, true);
            if (ids != null) {
                // A non-String value throws ClassCastException here, which the catch turns into a
                // null result and so into the config fallback.
                return (String) ids.get("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
