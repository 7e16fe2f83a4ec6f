package com.beltador.compat.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread helper for the compat layer.
 */
public class MainThreadUtil {

    /**
     * Queues the runnable on the main looper, also when called from the main thread.
     */
    public static void post(Runnable runnable) {
        // A new Handler on each call; the runnable never runs inline, even on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
