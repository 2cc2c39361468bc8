package com.dynatrace.android.sessionreplay.tracking.gate

import com.dynatrace.android.logging.DTLogger

import java.lang.ref.WeakReference

/**
 * Process-level singleton relay for the "screenshot captured" event.
 *
 * The registered callback receives `(name, timestamp)` passed to [notifyCompleted].
 * Only one callback is held, through a weak reference.
 *
 * Threading: [notifyCompleted] invokes the callback synchronously on the calling
 * thread. Consumers must dispatch their own UI or Main-thread work if needed.
 */
object CaptureCompletionRelay {

    /**
     * Only a weak reference is held, so a lambda with no other strong reference can be collected
     * and notifications then silently stop.
     */
    @Volatile private var callbackRef: WeakReference<((String, Long) -> Unit)?>? = null

    fun registerCallback(callback: (capturedTriggerName: String, timeMs: Long) -> Unit) {
        val existing = callbackRef?.get()
        // Identity comparison: re-registering the same instance does not warn.
        if (existing != null && existing !== callback) {
            DTLogger.warning(
                "Replacing existing capture completion callback — only one is supported per process."
            )
        }
        callbackRef = WeakReference(callback)
    }

    fun unregisterCallback(callback: (capturedTriggerName: String, timeMs: Long) -> Unit) {
        // Only the currently registered instance can clear the slot, so a stale unregister cannot
        // remove a newer callback.
        if (callbackRef?.get() === callback) callbackRef = null
    }

    fun notifyCompleted(name: String, timestamp: Long) {
        // Runs on the caller's thread; an exception from the callback propagates to the caller.
        callbackRef?.get()?.invoke(name, timestamp)
    }
}
