package com.beltador.eki_library.log;

import java.lang.reflect.Field;

/**
 * Static logger behind PGLog. Each message goes to the head of the LogNode chain (set by
 * PGLog.setLogNode), and, when the head lets it through, to the LogListener given to PGLog.init.
 * <br>
 * The only public fields are the priority constants (the values of android.util.Log), because
 * LogUtil.parseLogLevel picks a priority by the prefix of a field name.
 */
public class Log {

    /**
     * These are the same values as android.util.Log, so priorities compare in the platform order,
     * VERBOSE 2 up to ASSERT 7.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    /**
     * Volatile, so a node set on one thread is seen by loggers on others. With null nothing is
     * printed, but the listener may still be told.
     */
    private static volatile LogNode mLogNode;

    /**
     * Set while a message is handed to the listener, so logging done by the listener itself (for
     * example while writing the log file) is not fed back to it.
     */
    private static final ThreadLocal<Boolean> sInListener = new ThreadLocal<>();

    /**
     * Not volatile: two threads may both look the field up, and each gets an equal Field.
     */
    private static Field sListenerField;

    public static LogNode getLogNode() {
        return mLogNode;
    }

    public static void setLogNode(LogNode node) {
        mLogNode = node;
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        // Read once, so the print and the notify decision use the same head even if setLogNode
        // runs meanwhile.
        LogNode node = mLogNode;
        if (node != null) {
            node.println(priority, tag, msg, tr);
        }
        if (shouldNotify(node, priority, tag, msg, tr)) {
            notifyListener(priority, tag, msg, tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        println(DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(INFO, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        println(INFO, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(WARN, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        println(WARN, tag, msg, null);
    }

    public static void w(String tag, Throwable tr) {
        println(WARN, tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        println(ERROR, tag, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        println(ASSERT, tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        println(ASSERT, tag, msg, null);
    }

    public static void wtf(String tag, Throwable tr) {
        println(ASSERT, tag, null, tr);
    }

    /**
     * The listener sees what the chain head prints: a DeveloperNode decides by its own filter,
     * any other head (or none) by the LogUtil threshold.
     */
    private static boolean shouldNotify(LogNode node, int priority, String tag, String msg, Throwable tr) {
        if (node instanceof PGLog.DeveloperNode) {
            return ((PGLog.DeveloperNode) node).shouldPrintLog(priority, tag, msg, tr);
        }
        return LogUtil.printLog(priority);
    }

    private static void notifyListener(int priority, String tag, String msg, Throwable tr) {
        // A log call made from inside the listener on this thread is dropped here, though the node
        // has already printed it.
        if (Boolean.TRUE.equals(sInListener.get())) {
            return;
        }
        PGLog.LogListener listener = getLogListener();
        if (listener == null) {
            return;
        }
        // A null message becomes empty. With a throwable, the text is the message, a newline, then
        // the stack trace.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + "\n" + android.util.Log.getStackTraceString(tr);
        }
        sInListener.set(Boolean.TRUE);
        try {
            listener.handleLog(text);
        } catch (Throwable ignore) {
            // A failing listener must not break the caller that only wanted to log.
        } finally {
            // remove rather than set(false), so the thread keeps no value after the call.
            sInListener.remove();
        }
    }

    /**
     * PGLog keeps the listener given to init in a private field with no getter; it is read from
     * there so PGLog stays the one place that holds it.
     */
    private static PGLog.LogListener getLogListener() {
        try {
            Field field = sListenerField;
            if (field == null) {
                field = PGLog.class.getDeclaredField("mLogListener");
                field.setAccessible(true);
                sListenerField = field;
            }
            // The field is static, hence get(null). Any failure, such as a renamed field or denied
            // access, reads as no listener.
            return (PGLog.LogListener) field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
