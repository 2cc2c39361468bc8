package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.MotionEvent

/**
 * Observe touch state (finger down vs up) from React Native. The observer sets a listener via
 * [setListener] to react to state changes.
 * Uses ACTION_DOWN, ACTION_UP and ACTION_CANCEL only; all other actions are ignored.
 */
object ReactNativeTouchState {
    @Volatile
    var isFingerDown: Boolean = false
        private set

    @Volatile
    private var listener: ((Boolean) -> Unit)? = null

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun onMotionEvent(actionMasked: Int) {
        val down =
            when (actionMasked) {
                MotionEvent.ACTION_DOWN -> true
                // A cancelled gesture counts as finger up, so the state cannot stay stuck in down.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> false
                else -> return
            }
        // Only real transitions notify the listener; a repeated DOWN or UP is swallowed.
        if (down != isFingerDown) {
            isFingerDown = down
            listener?.invoke(down)
        }
    }

    /**
     * Clear state and listener.
     */
    internal fun reset() {
        // Resetting clears the state without calling the listener.
        isFingerDown = false
        listener = null
    }
}
