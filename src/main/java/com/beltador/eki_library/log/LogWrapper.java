package com.beltador.eki_library.log;

public class LogWrapper implements LogNode {

    private LogNode mNext;

    public LogNode getNext() {
        return mNext;
    }

    @Override
    public void println(final int priority, final String tag, String str, final Throwable t) {

        // The plain message goes to logcat; str keeps the null check out, so a null str with a
        // throwable becomes "null" plus the trace for the next node.
        String msg = str == null ? "" : str;

        // The stack trace is only passed on to the next node.
        if (t != null)
            str = str + "\n" + android.util.Log.getStackTraceString(t);

        /* Print the standard log. */
        android.util.Log.println(priority, tag, msg);

        // Call next node.
        if (mNext != null) {
            // Nodes form a singly linked list; each node prints, then hands on to the next.
            mNext.println(priority, tag, str, t);
        }
    }

    public void setNext(LogNode next) {
        mNext = next;
    }
}
