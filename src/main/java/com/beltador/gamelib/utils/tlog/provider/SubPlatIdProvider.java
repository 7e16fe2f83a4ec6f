/*
 * Resolves the sub-platform id by reading the "subPlatId" entry from channel info embedded in the
 * installed APK, and falls back to the integer config "U8_Sub_Channel" when that entry is absent,
 * unreadable or not numeric. getId() computes the value once and caches it in a static field, and
 * get() hands out that cached value.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class SubPlatIdProvider extends FieldProvider.Provider<Integer> {
    /**
     * Null until the first getId() call, and never null afterwards because readSubPlatId returns a
     * primitive int.
     */
    private static Integer channelId;

    private static String fromWallePackaging(Context context) {
        try {
            // publicSourceDir is the path of the installed APK file that the channel info is read
            // from.
            String apk = context.getApplicationInfo().publicSourceDir;
            Map<?, ?> infoMap = MultiChannel.getChannelInfo(apk, true);
            if (infoMap == null) {
                return null;
            }
            Object subPlat = infoMap.get("subPlatId");
            if (subPlat != null) {
                return String.valueOf(subPlat);
            }
        } catch (Exception e) {
            // Any read failure is logged and treated the same as a missing entry.
            PGLog.w(e);
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls parse the APK only once.
     */
    public synchronized static Integer getId() {
        if (channelId == null) {
            channelId = readSubPlatId(PCSDK.getInstance().getApplication());
        }
        return channelId;
    }

    public static int readSubPlatId(Context context) {
        String subPlatId = fromWallePackaging(context);
        if (subPlatId == null) {
            return ResUtils.getIntConfig(context, "U8_Sub_Channel");
        }
        try {
            // For example "12" yields 12, while "abc" throws and drops to the config fallback
            // below.
            return Integer.parseInt(subPlatId);
        } catch (NumberFormatException e) {
            PGLog.w(e);
            return ResUtils.getIntConfig(context, "U8_Sub_Channel");
        }
    }

    @Override
    public Integer get() {
        return getId();
    }
}
