package com.beltador.log.widget

/**
 * Log levels with android.util.Log's priorities and logcat's letters.
 */
enum class LogLevel(val priority: Int, val letter: String) {
    /**
     * Priorities 2 to 7 follow android.util.Log's constants, and the letters are what logcat
     * prints before the slash.
     */
    VERBOSE(2, "V"),
    DEBUG(3, "D"),
    INFO(4, "I"),
    WARN(5, "W"),
    ERROR(6, "E"),
    ASSERT(7, "A");

    /**
     * Both lookups fall back to VERBOSE rather than failing, so a null or unrecognised letter
     * still yields a level.
     */
    companion object {
        /** The level of a logcat letter; an unknown or missing one is VERBOSE. */
        @JvmStatic
        fun of(letter: String?): LogLevel = values().firstOrNull { it.letter == letter } ?: VERBOSE

        /** The level of a priority; an unknown one is VERBOSE. */
        @JvmStatic
        fun ofPriority(priority: Int): LogLevel = values().firstOrNull { it.priority == priority } ?: VERBOSE
    }
}
