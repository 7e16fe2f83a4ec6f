package com.beltador.gamelib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one shared Handler.
 */
public class MainThreadUtil {

    private static volatile Handler sMainHandler;

    /**
     * The shared Handler of the main looper (made again if the main looper was replaced).
     */
    public static Handler getMainHandler() {
        // The volatile field is read once, so the common path takes no lock.
        Handler handler = sMainHandler;
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            synchronized (MainThreadUtil.class) {
                // Checked again under the lock, so two threads do not both create a Handler.
                if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // Returns the field, not the local, so a Handler made just now is the one returned.
        return sMainHandler;
    }

    /**
     * Queues the runnable on the main thread, also when called from it.
     */
    public static void post(Runnable runnable) {
        // Never runs inline, even on the main thread; it runs after the messages already queued.
        getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay counts uptime, so it does not advance while the device is in deep sleep.
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Drops the pending posts of this runnable.
     */
    public static void remove(Runnable runnable) {
        // Only removes posts of this same Runnable instance that have not run yet; an equal lambda
        // made again does not match.
        getMainHandler().removeCallbacks(runnable);
    }
}
