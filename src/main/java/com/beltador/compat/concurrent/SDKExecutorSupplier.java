package com.beltador.compat.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton holding one background pool and one main-thread Executor.
 */
public class SDKExecutorSupplier {

    /**
     * 可用的 CPU 个数
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * 后台任务线程池
     */
    private final ThreadPoolExecutor mForBackgroundTasks;

    /**
     * 发布主线程任务的 Executor
     */
    private final Executor mMainThreadExecutor;

    public static SDKExecutorSupplier getInstance() {
        return SingleHolder.INSTANCE;
    }

    private SDKExecutorSupplier() {
        // Core size equals the maximum with core thread timeout enabled, so up to
        // NUMBER_OF_CORES * 2 tasks run in parallel and idle threads exit after 60 seconds.
        mForBackgroundTasks = new ThreadPoolExecutor(NUMBER_OF_CORES * 2,
                NUMBER_OF_CORES * 2,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new SDKThreadFactory(10, "SDKBackground"));
        mForBackgroundTasks.allowCoreThreadTimeOut(true);
        mMainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * 返回后台线程池
     */
    public ThreadPoolExecutor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    /**
     * 返回主线程 Executor
     */
    public Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }

    /**
     * Holder idiom: INSTANCE is built lazily on first getInstance() call, and class init makes it
     * thread-safe.
     */
    private static class SingleHolder {
        final static SDKExecutorSupplier INSTANCE = new SDKExecutorSupplier();
    }
}
