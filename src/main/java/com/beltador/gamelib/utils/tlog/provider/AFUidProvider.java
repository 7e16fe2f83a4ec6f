/*
 * Reads the AppsFlyer UID through reflection, so the SDK builds and runs without AppsFlyer on the
 * classpath. The static block records whether the library is present. init() then looks up the UID
 * on the PCSDK executor, stores it in a volatile field and dispatches it to TLogIdManager under
 * "appsflyer". get() only reads that field, so it returns null until the background lookup has
 * finished.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.lang.reflect.Method;

public class AFUidProvider extends FieldProvider.Provider<String> {

    public static final String APPS_FLYER_LIB = "com.appsflyer.AppsFlyerLib";

    private static volatile boolean hasEnv;

    static {
        // Presence is checked once, at class load; a missing class is logged and leaves hasEnv
        // false, so init() becomes a no-op.
        try {
            Class.forName(APPS_FLYER_LIB);
            hasEnv = true;
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
            hasEnv = false;
        }
    }

    private static volatile String UID;

    public static String getUid() {
        return UID;
    }

    public static boolean hasEnv() {
        return hasEnv;
    }

    public static void init() {
        if (!hasEnv()) return;
        // Runs asynchronously, so getUid() called right after init() can still return null.
        PCSDK.execute(() -> initId());
    }

    private static void initId() {
        try {
            // Calls the static AppsFlyerLib.getInstance(), then getAppsFlyerUID(Context) on the
            // result, passing the application context.
            Class<?> AppsFlyerLibClass = Class.forName(APPS_FLYER_LIB);
            Method getInstance = AppsFlyerLibClass.getDeclaredMethod("getInstance");
            Object appsFlyerLib = getInstance.invoke(null);
            Method method = AppsFlyerLibClass.getDeclaredMethod("getAppsFlyerUID", Context.class);
            UID = formattedId(method.invoke(appsFlyerLib, PCSDK.getInstance().getApplication()));
            TLogIdManager.getInstance().dispatch("appsflyer", UID);
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
        } catch (Throwable w) {
            PGLog.w(w);
        }
    }

    @Override
    public String get() {
        return getUid();
    }
}
