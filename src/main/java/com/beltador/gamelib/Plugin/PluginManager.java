/*
 * A static registry of the SDK's singleton components, keyed by power-of-two flags so that
 * init(type) can start any subset by OR-ing them; for example, init(USER | SHARE) runs PCUser and
 * PCShare. Each init is wrapped so that a failing component is logged without stopping the rest.
 */
package com.beltador.gamelib.Plugin;

import android.app.Application;
import android.util.SparseArray;

import com.beltador.eki_library.log.PGLog;

public class PluginManager {

    public static final int USER = 1, PAY = 2, ANALYSE = 4, SHARE = 8, PUSH = 16;
    public static final int ALL = USER | PAY | ANALYSE | SHARE | PUSH;

    /**
     * SparseArray keeps its keys sorted, so components start in flag order: user, pay, analyse,
     * share, push.
     */
    private static final SparseArray<PluginHolder> holders = new SparseArray<>();

    static {
        holders.append(USER, PCUser.getInstance());
        holders.append(PAY, PCPay.getInstance());
        holders.append(ANALYSE, PCAnalyse.getInstance());
        holders.append(SHARE, PCShare.getInstance());
        holders.append(PUSH, PCPush.getInstance());
    }

    /**
     * Only the analyse and push components receive the Application, and this call is separate from
     * init.
     */
    public static void onApplicationCreate(Application application) {
        PCAnalyse.getInstance().onApplicationCreate(application);
        PCPush.getInstance().onApplicationCreate(application);
    }

    public static void init() {
        init(ALL);
    }

    public static void init(int type) {
        for (int i = 0; i < holders.size(); i++) {
            // A holder runs when its flag bit is set in type; ALL is 31, so it matches all five.
            if ((holders.keyAt(i) & type) != 0) {
                init(holders.valueAt(i));
            }
        }
    }

    public static void init(PluginHolder holder) {
        PGLog.d("init plugin: " + holder);
        try {
            holder.init();
        } catch (Throwable throwable) {
            PGLog.w(throwable);
        }
    }
}
