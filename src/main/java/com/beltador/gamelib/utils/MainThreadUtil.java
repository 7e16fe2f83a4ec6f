package com.beltador.gamelib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one shared Handler.
 */
public class MainThreadUtil {

    private static volatile Handler sMainHandler;

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (MainThreadUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts it.
     */
    public static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Drops the pending posts of this runnable.
     */
    public static void remove(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }
}
