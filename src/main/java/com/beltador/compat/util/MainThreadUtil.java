package com.beltador.compat.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread helper for the compat layer.
 */
public class MainThreadUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread, otherwise posts it to the main looper.
     */
    public static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
