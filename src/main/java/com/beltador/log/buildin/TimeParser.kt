package com.beltador.log.buildin

import com.beltador.log.LogLine
import com.beltador.log.LogParser

/**
 * Parses the "logcat -v time" format: `MM-dd HH:mm:ss.SSS L/Tag( pid): text`. A line of another
 * shape keeps only its origin.
 */
class TimeParser : LogParser {

    private val pattern =
        Regex("""^(\d\d-\d\d \d\d:\d\d:\d\d\.\d+)\s+([VDIWEFA])/(.*?)\(\s*(\d+)\):\s?(.*)$""")

    override fun parse(logLine: String): LogLine {
        val match = pattern.find(logLine) ?: return LogLine(logLine)
        // For "01-02 03:04:05.678 D/MyTag( 1234): hi", time is "01-02 03:04:05.678", level "D",
        // tag "MyTag", pid 1234 and text "hi".
        val (time, level, tag, pid, text) = match.destructured
        // The tag is trimmed because logcat pads it with spaces before the "(".
        return LogLine(logLine, time, level, tag.trim(), pid.toInt(), text)
    }
}
