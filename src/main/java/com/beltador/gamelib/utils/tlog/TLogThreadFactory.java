package com.beltador.gamelib.utils.tlog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a tlog pool after it, e.g. "QOS-1", "QOS-2", so they can be told apart in
 * traces.
 */
public class TLogThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * One counter per factory; the first thread is numbered 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public TLogThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet keeps two threads created at once from getting the same number.
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        // Reports are sent in the background, below the game's own threads.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
