package com.beltador.eki_library.log;

import android.app.Application;

import com.beltador.eki_library.log.priority.LogPriorityGetpropReflectStrategy;
import com.beltador.eki_library.log.priority.LogPrioritySettingsStrategy;

/**
 * A log util to utilize easily.
 * <br>
 * There are 2 modes:
 * <li>Developer model, default: show logs on logcat if lower than build priority.</li>
 * <li>Online model: show logs on logcat if debug model.</li>
 * <br>
 * What is priority:
 * <li>priority:ASSERT</li>
 * <li>priority:ERROR</li>
 * <li>priority:WARN</li>
 * <li>priority:INFO</li>
 * <li>priority:DEBUG</li>
 * <li>priority:VERBOSE</li>
 *
 * @see android.util.Log
 */
public class PGLog {


    private static boolean isDebugModel = false;

    private static String TAG = "beltador";

    private static LogListener mLogListener;

    /**
     * A listener that monitor user defined text from PGLog.
     */
    public interface LogListener {
        /**
         * You can get user defined text clearly.
         *
         * @param msg Message in this log.
         */
        void handleLog(String msg);
    }

    private static Application application;

    /**
     * This is a default log priority strategy node.
     */
    public static class DeveloperNode extends LogWrapper {
        /**
         * Prints a message that has been preformat.
         *
         * @param priority The higher the more important.
         * @param tag      Tag, like "beltador".
         * @param str      Message that has been formatted.
         * @param t        A throwable object.
         */
        @Override
        public void println(int priority, String tag, String str, Throwable t) {
            // Filtering happens before super, so a rejected message reaches neither logcat nor any
            // later node.
            if (shouldPrintLog(priority, tag, str, t))
                super.println(priority, tag, str, t);
        }

        /**
         * Test whether the message should be printed on console, output, file, and so on.
         *
         * @param priority The higher the more important.
         * @param tag      Tag, like "beltador".
         * @param str      Message that has been formatted.
         * @param t        A throwable object.
         * @return {@code true} for print, otherwise {@code false}.
         */
        public boolean shouldPrintLog(int priority, String tag, String str, Throwable t) {
            // Debug mode prints every priority regardless of the threshold from LogUtil.
            return LogUtil.printLog(priority) || isDebugModel;
        }
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Gets current log node.
     *
     * @return Current log node.
     */
    public static LogNode getLogNode() {
        return Log.getLogNode();
    }

    /**
     * Gets current log priority strategy.
     *
     * @return Current log priority strategy.
     */
    public static LogPriorityStrategy getLogPriorityStrategy() {
        return LogUtil.getLogPriorityStrategy();
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    /**
     * Initializes three useful settings:
     * <li>set tag</li>
     * <li>set debug mode</li>
     * <li>set log listener</li>
     *
     * @param isDebugModel Test if this application is under "debug" version.
     * @param tag          A string, like "beltador".
     * @param listener     A listener that monitor user defined text from PGLog.
     */
    public static void init(boolean isDebugModel, String tag, LogListener listener) {
        // Tag and listener are set before init(), which replaces the log node and the strategy
        // chain and refreshes the threshold.
        setDebugModel(isDebugModel);
        setTAG(tag);
        setLogListener(listener);
        init();
    }

    /**
     * Initializes log priority strategy. The {@code priority} is read from environment settings:
     * <li>{@link com.beltador.eki_library.log.priority.LogPrioritySettingsStrategy}</li>
     * <li>{@link com.beltador.eki_library.log.priority.LogPriorityGetpropReflectStrategy}</li>
     *
     * @see com.beltador.eki_library.log.priority.LogPriorityGetpropReflectStrategy
     * @see com.beltador.eki_library.log.priority.LogPrioritySettingsStrategy
     */
    public static void init() {
        // Replaces any node set earlier, dropping whatever list it headed.
        setLogNode(new DeveloperNode());

        // Setup the priority stragtegy, that is, how do we get the priority from environment.
        LogPrioritySettingsStrategy strategy1 = new LogPrioritySettingsStrategy();
        LogPriorityGetpropReflectStrategy strategy2 = new LogPriorityGetpropReflectStrategy();
        // The settings strategy is asked first; the system property is only consulted when the
        // global setting is empty.
        strategy1.setNext(strategy2);

        // Setting the strategy also refreshes the threshold, so the application should be
        // available by now or the settings lookup returns null.
        setLogPriorityStrategy(strategy1);
    }

    /**
     * Read by LogPrioritySettingsStrategy; when null, it falls back to the reflective current
     * application.
     */
    public static void setApplication(Application application) {
        PGLog.application = application;
    }

    public static void setDebugModel(boolean isDebugModel) {
        PGLog.isDebugModel = isDebugModel;
    }

    public static void setLogListener(LogListener logListener) {
        mLogListener = logListener;
    }

    /**
     * Sets the log node head. It should has a logical link list, each node is connected by priority.
     * The higher the more important.
     *
     * @param head The head of a log node link list.
     */
    public static void setLogNode(LogNode head) {
        Log.setLogNode(head);
    }

    /**
     * Sets current log priority strategy.
     *
     * @param strategy The high priority, the more preferential.
     */
    public static void setLogPriorityStrategy(LogPriorityStrategy strategy) {
        // Order matters: the strategy must be stored before refreshLogPriority reads it.
        LogUtil.setLogPriorityStrategy(strategy);

        // Refresh current priority using current settings.
        LogUtil.refreshLogPriority();
    }

    /**
     * Sets the tag added to every "PGLog".
     *
     * @param tag The tag that a message will be marked with.
     */
    public static void setTAG(String tag) {
        // Used by every later call; calls already made keep the old tag.
        TAG = tag;
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void wtf(String msg) {
        Log.wtf(TAG, msg);
    }

    public static void wtf(String msg, Throwable t) {
        Log.wtf(TAG, msg, t);
    }

    public static void wtf(Throwable t) {
        Log.wtf(TAG, t);
    }
}
