package com.beltador.log.buildin

import android.os.Handler
import android.os.Looper
import com.beltador.log.LogCallback
import com.beltador.log.LogLine

/**
 * Wraps a callback so that lines reach it on the main thread, or on the reading thread. It equals
 * the callback it wraps, so that Logcat.removeCallback finds it by the original.
 */
class SwitchThreadCallback(private val callback: LogCallback, private var main: Boolean) : LogCallback {

    /**
     * Created on the first post, so a wrapper that never has to switch threads never makes a
     * Handler.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun setMainThread(main: Boolean) {
        this.main = main
    }

    override fun onReceiveLog(line: LogLine) {
        // Already on the main thread, the line is delivered at once instead of posted, so it keeps
        // its place in order.
        if (main && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { callback.onReceiveLog(line) }
        } else {
            callback.onReceiveLog(line)
        }
    }

    /**
     * Equal to the wrapped callback and to any wrapper of the same instance; hashCode matches so
     * hashed lookups agree.
     */
    override fun equals(other: Any?): Boolean =
        other === this || other === callback || (other is SwitchThreadCallback && other.callback === callback)

    override fun hashCode(): Int = callback.hashCode()
}
