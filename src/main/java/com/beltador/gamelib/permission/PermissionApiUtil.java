/*
 * Decides whether a permission can be used, given the app's target SDK and the device's SDK. It
 * uses a per-permission minimum API level read from a properties file in the app assets.
 * isSupported first goes through loadSupportedPermissionConfig, which fills the shared
 * supportedPermissionMap via PCSDK.execute when it is still null and reuses it afterwards.
 * isSupported then answers through the callback. The legacy storage rule is applied before the
 * table lookup, and a permission absent from the table counts as supported.
 */
package com.beltador.gamelib.permission;

import android.content.Context;
import android.os.Build;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PermissionApiUtil {
    private static final String SUPPORTED_PERMISSION_CONFIG_FILE_NAME = "pppc"+ File.separator + "supported_permission_api.properties";

    /**
     * Maps a permission name to its minimum API level. It is null until the first load completes
     * and is then kept. Volatile, so a map written inside the PCSDK.execute task is visible to
     * later callers on other threads.
     */
    private static volatile Map<String, Integer> supportedPermissionMap;
    /**
     * Returns whatever entries were parsed before any failure. A missing asset gives an empty map,
     * and a value that is not an integer stops the loop, keeping the entries read so far. It never
     * returns null.
     */
    private static Map<String, Integer> getAssetPropConfig(Context context, String fullName) {
        Map<String, Integer> map = new HashMap<>();
        try {
            Properties p = new Properties();
            p.load(new InputStreamReader(context.getAssets().open(fullName), "UTF-8"));
            for (Map.Entry<Object, Object> entry : p.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys are trimmed, so two keys that differ only by surrounding spaces collapse
                // into one. The first one met in Properties iteration order wins.
                if (!map.containsKey(key)) {
                    map.put(key, Integer.parseInt(value));
                }
            }
        } catch (FileNotFoundException ex) {
            PGLog.w("FileNotFoundException: " + ex.getMessage());
        } catch (Exception ex) {
            PGLog.w(ex);
        }
        return map;
    }

    public static void isSupported(String permission, final IPermissionSupportedCallback callback) {
        loadSupportedPermissionConfig(new Runnable() {
            @Override
            public void run() {
                // Checked before the table. When the app targets API 33 or higher and the device
                // also runs 33 or higher, both legacy storage permissions are reported
                // unsupported, which sends PermissionProcessor down its READ_MEDIA path.
                if ((PermissionConstants.READ_EXTERNAL_STORAGE.equals(permission) || PermissionConstants.WRITE_EXTERNAL_STORAGE.equals(permission))
                        && (AppUtil.getAppInfo().targetSdkVersion >= 33 && Build.VERSION.SDK_INT >= 33)) {
                    PGLog.d("READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE is deprecated");
                    callback.isSupported(false);
                    return;
                }
                if (supportedPermissionMap != null) {
                    Integer sdkVersion = supportedPermissionMap.get(permission);
                    // An unlisted permission is reported supported, and so is every permission
                    // when the asset was missing.
                    if (sdkVersion == null) {
                        PGLog.d(permission + " is supported, because is not configured in supported permissions");
                        callback.isSupported(true);
                    } else {
                        // Both levels must reach the configured minimum. For example, with a value
                        // of 33, target 33 on a device at 32 gives false.
                        if (AppUtil.getAppInfo().targetSdkVersion < sdkVersion || Build.VERSION.SDK_INT < sdkVersion) {
                            PGLog.d(permission + " is not supported");
                            callback.isSupported(false);
                        } else {
                            PGLog.d(permission + " is supported");
                            callback.isSupported(true);
                        }
                    }
                } else {
                    PGLog.e("supportedPermissionMap=null");
                }
            }
        });
    }

    private static void loadSupportedPermissionConfig(final Runnable callback) {
         PGLog.d("loadSupportedPermissionConfig, thread name: " + Thread.currentThread().getName());
        // While the map is still null, the callback runs from inside the PCSDK.execute task after
        // loading. Once the map is set, it runs synchronously on the caller's thread, so callers
        // cannot rely on either thread.
        if (supportedPermissionMap == null) {
            PCSDK.execute(new Runnable() {
                @Override
                public void run() {
                    supportedPermissionMap = getAssetPropConfig(PCSDK.getInstance().getApplication(), SUPPORTED_PERMISSION_CONFIG_FILE_NAME);
                    PGLog.d(SUPPORTED_PERMISSION_CONFIG_FILE_NAME + " is loaded completely, size=" + supportedPermissionMap.size());
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }


}
