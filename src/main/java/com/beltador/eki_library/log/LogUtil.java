package com.beltador.eki_library.log;

import android.app.Application;
import android.text.TextUtils;

import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LogUtil
{
	// Purpose: To fliter logs through platform.
	// To set the priority through a system property, you can do:
	// adb shell setprop log.tag.pcsdk D ( or I, i, W, w, E, e, V, v, ...)
	// To set the priority through global settings, you can do:
	// adb shell settings put global log.tag.pcsdk D ( or I, i, W, w, E, e, V, v, ...)
	public final static String PROP = "log.tag.pcsdk";
	/**
	 * Threshold compared by printLog; a value of 0 or -1 makes printLog re-read it from the
	 * strategy chain on the next call.
	 */
	public static int LEVEL = 6;

	private static LogPriorityStrategy mLogPriorityStrategy;

	/**
	 * Returns null when the reflective lookup fails for any reason, since every Throwable is
	 * swallowed.
	 */
	public static Application getCurrentApplication()
	{
		try
		{
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method method = activityThreadClass.getDeclaredMethod("currentApplication");
			return (Application)method.invoke(activityThreadClass);
		}
		catch (Throwable e)
		{
		}
		return null;
	}

	public static LogPriorityStrategy getLogPriorityStrategy()
	{
		return mLogPriorityStrategy;
	}

	public static int logLevel()
	{
		String level = null;
		LogPriorityStrategy strategy = getLogPriorityStrategy();
		// Walks the chain until one strategy yields a non-empty value; a strategy that is not a
		// LogPriorityStrategyChain is asked once only.
		while(TextUtils.isEmpty(level) && strategy != null)
		{
			level = strategy.getPriority();
			if (strategy instanceof LogPriorityStrategyChain)
				strategy = ((LogPriorityStrategyChain) strategy).getNext();
			else
				strategy = null;
		}
		return parseLogLevel(level);
	}

	public static int parseLogLevel(String level)
	{
	    int logLevel = 6;
		if (TextUtils.isEmpty(level)) return logLevel;
        // Matches by prefix of a field name in Log, case-insensitive, so "d" or "DEBUG" both pick
        // the first field whose name starts with it; field order decides ties.
        for(Field field : Log.class.getFields())
		{
		    if (field.getName().toLowerCase().startsWith(level.toLowerCase()))
		    {
                try
                {
                    // The matched field is read as a static Integer; an unreadable field leaves
                    // the default 6.
                    logLevel = (Integer) field.get(null);
                }
                catch (IllegalAccessException e) {}
		        break;
            }
		}
        return logLevel;
	}

	public static boolean printLog(int logLevel)
	{
		// Lazy refresh only for the two sentinel values, so a threshold set once stays until
		// refreshLogPriority is called.
		if (LEVEL == -1 || LEVEL == 0)
			LEVEL = logLevel();
		return LEVEL <= logLevel;
	}

	public static void refreshLogPriority()
	{
		LEVEL = logLevel();
	}

	public static void setLogPriorityStrategy(LogPriorityStrategy logPriorityStrategy)
	{
		mLogPriorityStrategy = logPriorityStrategy;
	}
}
