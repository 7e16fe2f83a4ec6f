/*
 * Gives every report a device id that stays the same across launches. init() reuses the id stored
 * in PCPrefer when it is effective, otherwise computes one through a fallback chain and stores it.
 * get() returns null until init() has run.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;

public class DeviceIdProvider extends FieldProvider.Provider<String> {

    private static volatile String deviceId;

    public static String getId() {
        return deviceId;
    }

    /**
     * Tries imei first and uses any non-empty value. Otherwise it tries the cached OAID, then
     * androidId, and finally the PUID, moving on whenever a candidate is not effective. The OAID
     * step only helps once OaidProvider's callback has filled its value.
     */
    public static String getNotCachedId() {
        String deviceId = TLogUtil.Device.imei();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OaidProvider.getOaid();
            if (!isEffectiveId(deviceId)) {
                deviceId = TLogUtil.Device.androidId();
                if (!isEffectiveId(deviceId)) {
                    deviceId = PUIDProvider.getId();
                }
            }
        }
        PGLog.d("DeviceIdProvider getNotCachedId: " + deviceId);
        return deviceId;
    }

    /**
     * The null check under synchronization makes this work run once per process. An id is written
     * to preferences only when no effective one is stored, so the first effective id sticks across
     * launches.
     */
    public synchronized static void init() {
        if (deviceId == null) {
            String id = PCPrefer.getString(PCPrefer.TLOG_DEVICEID, null);
            if (!isEffectiveId(id)) {
                id = getNotCachedId();
                PCPrefer.setString(PCPrefer.TLOG_DEVICEID, id);
            } else {
                PGLog.d("DeviceIdProvider getId from cache: " + id);
            }
            PGLog.d("init deviceId: " + id);
            deviceId = id;
        }
    }

    @Override
    public String get() {
        return getId();
    }
}
