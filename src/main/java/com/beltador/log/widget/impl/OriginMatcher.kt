/*
 * Accepts a log line whose level priority is at least the chosen level's and whose origin contains
 * a regex match.
 */
package com.beltador.log.widget.impl

import com.beltador.log.LogLine
import com.beltador.log.widget.LogLevel
import com.beltador.log.widget.LogcatView

class OriginMatcher : LogcatView.FilterMatcher {
    override fun match(logLine: LogLine, level: LogLevel, regex: Regex): Boolean {
        return LogLevel.of(logLine.level).priority >= level.priority && regex.find(logLine.origin) != null
    }
}
