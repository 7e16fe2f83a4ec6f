package com.beltador.log.buildin

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A queue that keeps at most the given number of elements, dropping the oldest first.
 */
class MaxQueue<T>(private var limit: Int) : ConcurrentLinkedQueue<T>() {

    override fun add(element: T): Boolean {
        // Reports true even when trimming then drops this very element, as with a limit of 0.
        val added = super.add(element)
        trim()
        return added
    }

    fun setMaxSize(size: Int) {
        limit = size
        trim()
    }

    private fun trim() {
        // The poll() check ends the loop once the queue is empty, even if another thread emptied
        // it first.
        while (size > limit && poll() != null) {
            // drops the oldest
        }
    }
}
