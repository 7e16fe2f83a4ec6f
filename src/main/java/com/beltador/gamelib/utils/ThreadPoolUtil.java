package com.beltador.gamelib.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    /**
     * 回收空闲线程的时间
     */
    private static final long DEFAULT_KEEP_ALIVE_TIME = 20;

    /**
     * Every thread gets the same name, so threads from one pool can't be told apart by name.
     */
    public static class SimpleThreadFactory implements ThreadFactory {
        private final String name;

        public SimpleThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, name);
        }
    }

    public static ThreadFactory defaultFactory(String name) {
        return new SimpleThreadFactory(name);
    }

    /**
     * Unbounded queue: once core threads are busy, tasks queue instead of new threads being
     * created, so maxPoolSize above core has no effect.
     */
    public static BlockingQueue<Runnable> defaultQueue() {
        return new LinkedBlockingQueue<>();
    }

    /**
     * @param corePoolSize the number of threads to keep in the pool, even if they are idle,
     *          unless {@code allowCoreThreadTimeOut} is set
     * @param maxPoolSize the maximum number of threads to allow in the pool
     * @param keepAliveTime when the number of threads is greater than the core, this is the maximum
     *        time that excess idle threads will wait for new tasks before terminating.
     * @param unit the time unit for the {@code keepAliveTime} argument
     * @param workQueue the queue to use for holding tasks before they are executed. This queue will
     *        hold only the {@code Runnable} tasks submitted by the {@code execute} method
     * @param threadFactory the factory to use when the executor creates a new thread
     * @return new thread-pool-executor
     */
    public static ThreadPoolExecutor newExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime,
                                                 TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                                 ThreadFactory threadFactory, boolean allowCoreThreadTimeOut) {

        ThreadPoolExecutor threadExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                unit, workQueue, threadFactory);
        // When true, even the core thread exits after keepAliveTime idle.
        threadExecutor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        return threadExecutor;
    }

    /**
     * One worker, tasks run in submission order; 20 s idle timeout applies only if core timeout is
     * allowed.
     */
    public static ThreadPoolExecutor single(String name, boolean allowCoreThreadTimeOut) {
        return newExecutor(1, 1, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                defaultQueue(), defaultFactory(name), allowCoreThreadTimeOut);
    }

    public static ThreadPoolExecutor single(boolean allowCoreThreadTimeOut) {
        return newExecutor(1, 1, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                defaultQueue(), Executors.defaultThreadFactory(), allowCoreThreadTimeOut);
    }
}
