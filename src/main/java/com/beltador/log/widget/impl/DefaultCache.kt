/*
 * Persists a LogcatView's level and regex filter as one JSON string in the default shared
 * preferences, and restores it when the view attaches. onAttachToWindow must run before
 * onFilterChanged, because it initialises the preferences that onFilterChanged writes to.
 */
package com.beltador.log.widget.impl

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.beltador.log.widget.LogLevel
import com.beltador.log.widget.LogcatView
import org.json.JSONObject

class DefaultCache : LogcatView.FilterCache {
    companion object {
        private const val KEY_LOGCAT_FILTER = "logcat_filter"
    }

    private lateinit var preferences: SharedPreferences

    override fun onAttachToWindow(view: LogcatView) {
        preferences = PreferenceManager.getDefaultSharedPreferences(view.context)
        view.setFilterCache(this)
        // With nothing stored the JSON object is empty, so the view gets VERBOSE and an empty
        // regex, which finds a match in any string.
        val filter = JSONObject(
            preferences.getString(KEY_LOGCAT_FILTER, null) ?: "{}"
        )
        view.filterLog(
            LogLevel.ofPriority(filter.optInt("priority", LogLevel.VERBOSE.priority)),
            filter.optString("regex", "").toRegex()
        )
    }

    override fun onFilterChanged(level: LogLevel,regex: Regex) {
        preferences.edit().putString(
            KEY_LOGCAT_FILTER,
            JSONObject().apply {
                put("priority", level.priority)
                put("regex", regex.pattern)
            }.toString()
        ).apply()
    }
}
