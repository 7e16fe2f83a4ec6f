/*
 * Runs a Runnable on the main thread at a fixed period. A java.util.Timer fires a TimerTask on its
 * own thread, and the task posts the stored runnable to a Handler on the main looper. OpenTimer
 * stores the runnable, stops any running schedule and starts a new one. CloseTimer cancels the
 * task and timer and drops both, so the next OpenTimer builds fresh ones, because a cancelled
 * Timer or TimerTask cannot be scheduled again.
 */
package com.bratetia.x3sdk.wwise;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerMgr  {

    private static TimerMgr _instance;
    private TimerMgr(){}

    private Handler mHandler;
    private Runnable mRunnable;

    private Handler GetHandler(){
        if (mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Created on first call and kept in a static field for the life of the process.
     */
    public static TimerMgr GetInstance(){
        if (_instance == null){
            _instance = new TimerMgr();
        }
        return _instance;
    }

    private TimerTask mTimerTask;
    private TimerTask GetTask(){
        if (mTimerTask == null){
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // mRunnable is read when the task fires, so each tick posts whatever runnable
                    // OpenTimer stored last.
                    GetHandler().post(mRunnable);
                }
            };
        }
        return mTimerTask;
    }

    private Timer mTimer;
    private Timer GetTimer(){
        if (mTimer == null){
            mTimer = new Timer();
        }
        return mTimer;
    }

    private boolean isRunning = false;
    public void CloseTimer(){
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null){
            isRunning = false;
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public void OpenTimer(Runnable run, long delay, long period){
        if (run == null){
            return;
        }
        mRunnable = run;

        if (delay < 0) {
            delay = 0;
        }
        // Example: OpenTimer(r, -5, 0) schedules with delay 0 and period 20 ms.
        if (period <= 0){
            period = 20;
        }
        // Stopping first is required, because scheduling the same cached TimerTask a second time
        // makes Timer.schedule throw.
        if (isRunning) {
            CloseTimer();
        }
        isRunning = true;
        GetTimer().schedule(GetTask(), delay, period);

    }
}
