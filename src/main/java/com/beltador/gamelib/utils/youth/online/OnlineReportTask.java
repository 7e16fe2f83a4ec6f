/*
 * Measures online time through static state that all instances share under one lock. The first run
 * starts the clock, later runs take the time since the last mark, and a stop run resets the clock.
 * doReport carries sub-second remainders between reports and hands whole seconds to
 * onReportSuccess, retrying through doRetry when that returns false.
 */
package com.beltador.gamelib.utils.youth.online;

import android.os.SystemClock;

public abstract class OnlineReportTask implements Runnable {

    /**
     * A sentinel value of mStartAt that means no timing is running.
     */
    private static final long TIMING_START = 0;

    private static final Object LOCK = new Object();

    private static long mStartAt;                                                                   // 已启动计时的硬件时钟时间
    private static long mTotalMillis;                                                               // 总毫秒时长

    boolean stopTiming;                                                                             // 是否结束计时

    public OnlineReportTask(boolean stopTiming) {
        this.stopTiming = stopTiming;
    }

    protected void doFetch() {
    }

    protected void doReport(long duration) {
        long sec = duration / 1000;
        long millis = duration - 1000 * sec;
        log("online %ds %03dms", sec, millis);

        // Leftover milliseconds accumulate across reports. For example, two reports of 1500 ms
        // first send 1 s and keep 500 ms; the second then sends 1 s plus the 1 s that the carried
        // 1000 ms make, so 2 s, with 0 ms left.
        synchronized (LOCK) {
            mTotalMillis += millis;
            long x = mTotalMillis / 1000;
            if (x > 0) {
                mTotalMillis = mTotalMillis - 1000 * x;
                sec += x;
                log("online 毫秒积累+%ds", x);
            }
        }

        if (!onReportSuccess(sec)) {
            doRetry(sec);
        }
    }

    protected void doRetry(long sec) {

    }

    protected void log(String format, Object... args) {

    }

    protected abstract boolean onReportSuccess(long sec);

    @Override
    public final void run() {

        long duration = 0;

        boolean fetch = false;
        boolean report = false;

        // 以开始计时为 0 开始计算
        synchronized (LOCK) {
            // A stop run while nothing is being timed changes nothing and neither fetches nor
            // reports.
            if (mStartAt == TIMING_START) {
                if (!stopTiming) {
                    mStartAt = SystemClock.elapsedRealtime();                                       // 开始计时
                    fetch = true;
                }
            } else {
                long now = SystemClock.elapsedRealtime();
                duration = now - mStartAt;
                if (stopTiming) {
                    mStartAt = TIMING_START;                                                        // 结束计时
                } else {
                    mStartAt = now;                                                                 // 开始新的纪录
                }

                report = true;
            }
        }

        // Runs outside the lock, so slow work in doFetch or doReport does not hold other runs
        // waiting on it.
        if (fetch) doFetch();
        else if (report) doReport(duration);
    }

}
