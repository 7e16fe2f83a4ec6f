/*
 * Builds named threads whose Runnable first sets an Android thread priority and then runs the
 * given task. The priority change happens inside the new thread, because the one-argument
 * setThreadPriority affects only the calling thread. Names are the prefix plus a number from one
 * counter shared by all factories. A null or empty prefix falls back to SDKThread.
 */
package com.beltador.compat.concurrent;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;

public class SDKThreadFactory implements ThreadFactory {

    private static final String DEFAULT_THREAD_NAME = "SDKThread";

    /**
     * 线程初始序号
     */
    private static int threadInitNumber;

    /**
     * 生成线程名称时, 线程名称前缀
     */
    private String mThreadName;

    private int mThreadPriority;


    /**
     * Static and synchronized so factories used from different threads draw distinct numbers from
     * one sequence; the first thread created gets 0.
     */
    private static synchronized int nextThreadNum() {
        return threadInitNumber++;
    }

    public SDKThreadFactory(String threadName) {
        // Priority 0 is Android's default thread priority.
        this(0, threadName);
    }

    public SDKThreadFactory(int threadPriority) {
        this(threadPriority, null);
    }

    /**
     * 构造函数初始化成员参数
     */
    public SDKThreadFactory(int threadPriority, String threadName) {
        mThreadPriority = threadPriority;
        if (TextUtils.isEmpty(threadName)) {
            mThreadName = DEFAULT_THREAD_NAME;
        } else {
            mThreadName = threadName;
        }
    }

    /**
     * 创建新线程, 运行前设置线程优先级
     */
    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // If setting the priority fails, the error is swallowed so the task still runs
                    // at the inherited priority.
                    android.os.Process.setThreadPriority(mThreadPriority);
                } catch (Throwable ingore) {
                    // ignore
                }
                runnable.run();
            }
        };
        // Example: prefix SDKBackground and counter value 3 give the name SDKBackground-3.
        return new Thread(wrapperRunnable,
                mThreadName + "-" + nextThreadNum());
    }

}
