/*
 * Plays repeated vibration patterns for Unity from a Timer task that ticks every millisecond. Play
 * resets all the static state, picks one of three two-element patterns by intensity, schedules the
 * shared task and fires the first pulse. The task waits for each pattern to finish, then counts
 * the pulse interval, and replays the pattern until the per-group limit. It then waits out the
 * group interval and restarts groups until the group limit, where it calls Stop. All state is
 * static, so a new Play cancels the running sequence.
 */
package com.beltador.vibrator;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class X3Vibrator
{

     public static int VIBRATOR_INTENSITY_LIGHT = 0;
     public static int VIBRATOR_INTENSITY_MEDIUM = 1;
     public static int VIBRATOR_INTENSITY_HEAVY = 2;

    private static Vibrator m_Vibrator = null;
    private static long[] m_Pattern;
    /**
     * Each pattern is passed to Vibrator.vibrate as a delay and a vibration length in
     * milliseconds, so {100, 50} waits 100 ms and then vibrates for 50 ms.
     */
    private static long[] m_PatternLight ={ 100, 50 };
    private static long[] m_PatternMedium ={ 100, 100 };
    private static long[] m_PatternHeavy ={ 100, 300 };

     private static int m_VibratorIntensity = 0 ;
     private static float m_TimeInternal = 0.0f ;
     private static float m_TimeInternalDelta = 0.0f ;
     /**
      * A negative total makes the `>= 0` checks fail, so pulses, or groups for the group total,
      * repeat until Stop.
      */
     private static long m_RepeatTotalCount  = 0;
     /**
      * Starts at 1 because Play fires the first pulse itself.
      */
     private static long m_RepeatCount = 1 ;
     private static float m_PatternInternal = 0.0f;
     private static float m_PatternDeltaTime = 0.0f;
     private static float m_GroupTimeInternal = 0.0f ;
     private static float m_GroupTimeInternalDelta = 0.0f ;
     private static long m_GroupRepeatCount  = 0;
     private static long m_GroupRepeatTotalCount  = 0;

    /**
     * Seconds added per tick, matching the 1 ms timer period, so the accumulated floats
     * approximate elapsed seconds.
     */
    public static float m_DeltaTime = 0.001f ;

    private static boolean m_SystemSoundComplete = false;
    private static boolean m_IsGroupFinish = false;

    private static Timer m_Timer = null;
    private static TimerTask m_TimerTask = null;

     /**
      * Created lazily because Stop cancels and discards the Timer, and a cancelled Timer cannot
      * schedule new tasks.
      */
     public static Timer GetTimer()
    {
        if (m_Timer == null)
        {
            m_Timer = new Timer();
        }
        return m_Timer;
    }

    /**
     * Recreated after Stop for the same reason: a cancelled TimerTask cannot be scheduled again.
     */
    public static TimerTask GetTimerTask()
    {
        if (m_TimerTask == null)
        {

            m_TimerTask = new TimerTask()
            {
                @Override
                public void run()
                {

                    // The first phase waits for the pattern to finish. For light, the pattern
                    // length is 0.15 s, so this takes about 150 ticks before interval counting
                    // starts.
                    if (m_SystemSoundComplete == false)
                    {
                        m_PatternDeltaTime +=m_DeltaTime ;

                          if (m_PatternDeltaTime >= m_PatternInternal)
                        {
                            m_PatternDeltaTime = 0.0f;

                            m_SystemSoundComplete = true;
                        }

                        return;
                    }

                    if (m_IsGroupFinish == true)
                    {
                        m_GroupTimeInternalDelta +=m_DeltaTime ;

                        if (m_GroupTimeInternalDelta >= m_GroupTimeInternal)
                        {
                            m_GroupRepeatCount +=1 ;

                            // Example: with a group total of 2, the count reaches 3 only after the
                            // third group's gap, so three groups play before Stop.
                            if (m_GroupRepeatTotalCount >= 0 && m_GroupRepeatCount > m_GroupRepeatTotalCount)
                            {
                                X3Vibrator.Stop();

                                return;
                            }

                            m_GroupTimeInternalDelta = 0.0f;

                            // The count is reset to 0 with no immediate pulse, so a later group's
                            // first pulse comes after one interval and every group gets the same
                            // number of pulses as the first.
                            m_RepeatCount = 0 ;

                            m_TimeInternalDelta = 0.0f;

                            m_IsGroupFinish = false;

                            X3Vibrator.Log("[X3Vibrator]下一组震动开始\n");
                        }
                    }

                    if (m_IsGroupFinish == false)
                    {
                        m_TimeInternalDelta +=m_DeltaTime ;

                        X3Vibrator.Log("" + m_TimeInternalDelta);

                        if (m_TimeInternalDelta > m_TimeInternal)
                        {
                            m_RepeatCount +=1 ;

                            if (m_RepeatTotalCount >= 0 && m_RepeatCount > m_RepeatTotalCount)
                            {
                                m_IsGroupFinish = true;
                                X3Vibrator.Log("[X3Vibrator]当前组震动完成\n");
                                return;
                            }

                            m_TimeInternalDelta = 0.0f;
                            // Clearing the flag makes the following ticks wait out this new
                            // pattern before counting the interval again.
                            m_SystemSoundComplete = false;

                            SystemSoundPlay();

                        }
                    }
                }
            };
        }
        return m_TimerTask;
    }

    public static void Log(String message)
    {
        Log.d("[X3Vibrator]" , message);
    }

    /**
     * Needs UnityPlayer.currentActivity to be non-null. Any intensity other than medium or heavy
     * falls back to the light pattern.
     */
    public static void Play(int vibratorIntensity, float timeInternal, long repeatTotalCount,float groupTimeInternal, long groupRepeatTotalCount)
    {
        Log("[X3Vibrator]Play");
        // Stopping first cancels any running sequence, so GetTimer and GetTimerTask below build
        // fresh objects.
        Stop();

        m_VibratorIntensity = vibratorIntensity;
        m_TimeInternal = timeInternal;
        m_RepeatTotalCount = repeatTotalCount;

        m_GroupTimeInternal = groupTimeInternal;
        m_GroupRepeatTotalCount = groupRepeatTotalCount;

        m_RepeatCount = 1;
        m_GroupRepeatCount = 0;

        m_TimeInternalDelta = 0.0f;
        m_GroupTimeInternalDelta = 0.0f;
        m_PatternDeltaTime = 0.0f;

        m_SystemSoundComplete = false;
        m_IsGroupFinish = false;

        m_Vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator, nothing is scheduled and the sequence ends after Stop.
        if (m_Vibrator.hasVibrator() == false)
        {
            Log("[X3Vibrator]No X3Vibrator");
            return;
        }
        if (m_VibratorIntensity == VIBRATOR_INTENSITY_MEDIUM)
        {
            m_Pattern =m_PatternMedium ;
        }
        else  if (m_VibratorIntensity == VIBRATOR_INTENSITY_HEAVY){
            m_Pattern =m_PatternHeavy ;
        }else {
            m_Pattern =m_PatternLight ;
        }

        // Converts the pattern's milliseconds to seconds, e.g. heavy gives (100 + 300) * 0.001 =
        // 0.4.
        m_PatternInternal = (m_Pattern[0]  + m_Pattern[1] ) * 0.001f;


        GetTimer().scheduleAtFixedRate(GetTimerTask(), 0, 1);
        SystemSoundPlay();
    }

    public static void Stop()
    {
        Log("[X3Vibrator]Stop");
        if (m_TimerTask != null)
        {
            m_TimerTask.cancel();
            m_TimerTask = null;
        }

        if (m_Timer != null)
        {
            m_Timer.cancel();
            m_Timer = null;
        }

        if (m_Vibrator != null)
        {
            m_Vibrator.cancel();
        }
    }

    /**
     * Depends on m_Vibrator and m_Pattern being set by Play; before the first Play both are null.
     */
    public static void SystemSoundPlay()
    {
        Log("[X3Vibrator]SystemSoundPlay");
        m_Vibrator.vibrate(m_Pattern, -1);
    }
}
