package com.dalmeto.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A connection whose binder a worker thread waits for: bindService delivers it on the main thread,
 * getServiceWithTimeout hands it over once.
 */
public class BlockingServiceConnection implements ServiceConnection {

    /**
     * Capacity 1: room for the one binder that the waiting thread takes.
     */
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    private boolean used;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // offer keeps only the first binder; a reconnect after it was taken is queued for nobody.
        queue.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Blocks until the service is connected, at most ms milliseconds. Only one call per connection,
     * and never on the main thread, which is the one that would deliver the binder.
     */
    public IBinder getServiceWithTimeout(long ms) throws InterruptedException, TimeoutException {
        // On the main thread, poll would block the very looper that must deliver
        // onServiceConnected, so the wait could only time out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("BlockingServiceConnection.getServiceWithTimeout called on the main thread");
        }
        // Checked and set under the lock, so only one caller gets past; a second caller would wait
        // for a binder that never comes.
        synchronized (this) {
            if (used) {
                throw new IllegalStateException("Cannot call get on this connection more than once");
            }
            used = true;
        }
        // Null after ms milliseconds means no binder came; a timeout of 0 or less returns at once.
        IBinder binder = queue.poll(ms, TimeUnit.MILLISECONDS);
        if (binder == null) {
            throw new TimeoutException("Timed out waiting for the service connection");
        }
        return binder;
    }
}
