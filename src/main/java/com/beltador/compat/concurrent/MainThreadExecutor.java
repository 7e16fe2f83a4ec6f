package com.beltador.compat.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that posts each task to the main looper.
 */
public class MainThreadExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // Always posts, even from the main thread, so the task never runs inline.
        new Handler(Looper.getMainLooper()).post(command);
    }
}
