package com.beltador.log.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.beltador.log.LogCallback
import com.beltador.log.LogLine
import com.beltador.log.Logcat
import com.beltador.log.widget.impl.DefaultCache
import com.beltador.log.widget.impl.OriginMatcher

/**
 * Shows the logcat lines that pass its filter (level and regex); the filter cache restores the
 * filter when the view is attached and keeps each change.
 */
class LogcatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), LogCallback {

    interface FilterCache {
        fun onAttachToWindow(view: LogcatView)
        fun onFilterChanged(level: LogLevel, regex: Regex)
    }

    interface FilterMatcher {
        fun match(logLine: LogLine, level: LogLevel, regex: Regex): Boolean
    }

    private var filterCache: FilterCache = DefaultCache()
    private val matcher: FilterMatcher = OriginMatcher()
    private var level = LogLevel.VERBOSE
    private var regex = Regex("")

    fun setFilterCache(cache: FilterCache) {
        filterCache = cache
    }

    fun filterLog(level: LogLevel, regex: Regex) {
        this.level = level
        this.regex = regex
        // Lines already shown passed the old filter, so they are cleared, and only lines received
        // from now on are matched against the new one.
        text = ""
        // The cache is told after the fields change, so it keeps the filter now in force.
        filterCache.onFilterChanged(level, regex)
    }

    override fun onReceiveLog(line: LogLine) {
        if (matcher.match(line, level, regex)) {
            append(line.origin + "\n")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cache may restore a filter here, before listening starts, so the first lines are
        // matched against it.
        filterCache.onAttachToWindow(this)
        // Listening starts on every attach and is removed on detach, so a view attached again
        // later listens again.
        Logcat.Listen().callback(this, true).start()
    }

    override fun onDetachedFromWindow() {
        // Removed before super, so no line is appended after the view leaves the window.
        Logcat.removeCallback(this)
        super.onDetachedFromWindow()
    }
}
