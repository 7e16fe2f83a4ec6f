package com.beltador.gamelib.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background executor. It grows a thread per waiting task (callers block on
 * remote ids and services, so tasks must not queue behind each other) and lets idle threads end
 * after 60 s. Threads are daemons named "pcsdk-N".
 */
public final class SdkExecutors {

    private SdkExecutors() {
    }

    public static ExecutorService getDefaultExecutorService() {
        // The holder class builds the executor on the first call, and class initialization makes
        // that thread-safe.
        return Holder.DEFAULT;
    }

    private static final class Holder {
        /**
         * Core size 0 with a SynchronousQueue means a task is never held in a queue: it goes to an
         * idle thread, or a new thread starts for it, up to Integer.MAX_VALUE threads.
         */
        static final ExecutorService DEFAULT = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("pcsdk"));
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger number = new AtomicInteger();
        private final String prefix;

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1, so the first thread is "pcsdk-1".
            Thread thread = new Thread(r, prefix + "-" + number.incrementAndGet());
            // Daemon threads do not keep the JVM alive when other threads end.
            thread.setDaemon(true);
            return thread;
        }
    }
}
