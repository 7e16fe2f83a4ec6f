/*
 * Resolves the distribution channel once and caches it. Channel info written into the APK is read
 * first; the CHANNEL_ID config value, with "_default_" as fallback, is used when none is found.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class ChannelIdProvider extends FieldProvider.Provider<String> {

    private static String channelId;

    /**
     * Reads the channel entry from the installed APK at publicSourceDir; it returns null on any
     * exception or when no info map comes back.
     */
    private static String fromWallePackaging(Context context) {
        try {
            Map<String, ?> result = MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);
            if (result != null) return (String) result.get("channel");
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }

    /**
     * Synchronized, so concurrent first calls read the APK only once; the cached value is then
     * returned without a new read.
     */
    public synchronized static String getId() {
        if (channelId == null) {
            channelId = readChannel(PCSDK.getInstance().getApplication());
        }
        return channelId;
    }

    /**
     * Public and uncached: each call reads the APK again.
     */
    public static String readChannel(Context context) {
        String walleChannel = fromWallePackaging(context);
        if (walleChannel != null) return walleChannel;
        return ResUtils.getConfig(context, "CHANNEL_ID", "_default_");
    }

    @Override
    public String get() {
        return getId();
    }
}
