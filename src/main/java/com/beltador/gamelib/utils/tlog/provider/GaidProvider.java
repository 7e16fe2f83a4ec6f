/*
 * Fetches the Google advertising id through the Gaid library and caches it in sGaid. hasEnv()
 * reports, once per process, whether Google Play services are available. init() starts an
 * asynchronous request whose result is stored and dispatched to TLogIdManager under "gaid".
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;
import com.dalmeto.gaid.Gaid;

public class GaidProvider extends FieldProvider.Provider<String> {

    private static volatile Boolean hasEnv;

    private static volatile String sGaid;

    public static String getGaid() {
        return sGaid;
    }

    /**
     * Synchronized and memoized, so the availability check runs at most once.
     */
    public static synchronized boolean hasEnv() {
        if (hasEnv == null) {
            // 0 means Google Play services are available
            hasEnv = Gaid.isGooglePlayServicesAvailable(
                    PCSDK.getInstance().getApplication()
            ) == 0;
            if (hasEnv == null) hasEnv = false;
        }
        return hasEnv;
    }

    /**
     * Does not consult hasEnv(); callers decide whether to request. Callbacks run on the SDK
     * default executor set just before.
     */
    public static void init() {
        Application application = PCSDK.getInstance().getApplication();
        Gaid.setExecutor(SdkExecutors.getDefaultExecutorService());
        Gaid.request(application, 5000, new Gaid.Callback() {
            @Override
            public void onError(Throwable t) {
                // On error, sGaid is left unset, so get() keeps returning null or the previous
                // value.
                PGLog.d("", t);
            }

            @Override
            public void onResult(String gaid) {
                // Stored as received, without formattedId, unlike the other providers.
                sGaid = gaid;
                TLogIdManager.getInstance().dispatch("gaid", gaid);
            }
        });
    }

    @Override
    public String get() {
        return getGaid();
    }
}
