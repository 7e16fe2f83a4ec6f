package com.beltador.oss.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * An OssCallback whose post runs the task on Android's main thread.
 */
public class OssAndroidCallback<T> extends OssCallback<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable runnable) {
        // On the main thread the task runs at once, synchronously, instead of waiting behind
        // queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
