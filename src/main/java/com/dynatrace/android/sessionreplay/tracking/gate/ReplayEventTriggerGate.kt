package com.dynatrace.android.sessionreplay.tracking.gate

import android.os.Handler
import android.os.Looper

import com.dynatrace.android.logging.DTLogger

import java.lang.ref.WeakReference

/**
 * Central screenshot gate for replay events. Consult before initiating a capture.
 *
 * ```kotlin
 * if (ReplayEventTriggerGate.evaluate(ReplayEventTrigger.SCROLL)) {
 *     screenshotCollector.takeScreenshot(...)
 * }
 * ```
 *
 * For EVENT_FORWARD the gate posts the registered callback via [dispatch]
 * (the main thread by default).
 */
object ReplayEventTriggerGate {

    // WeakReference prevents the gate from keeping the registering object alive.
    @Volatile private var callbackRef: WeakReference<((String, Long) -> Unit)?>? = null

    fun registerCallback(callback: (triggerName: String, timeMs: Long) -> Unit) {
        val existing = callbackRef?.get()
        if (existing != null && existing !== callback) {
            DTLogger.warning(
                "Replacing existing screenshot trigger callback — only one callback is supported per process."
            )
        }
        callbackRef = WeakReference(callback)
    }

    fun unregisterCallback(callback: (triggerName: String, timeMs: Long) -> Unit) {
        if (callbackRef?.get() === callback) callbackRef = null
    }

    /** Provider function for the current build flavor. */
    internal var flavorProvider: () -> ReplayEventTriggerFlavor = { ReplayEventTriggerFlavor.PLAIN }

    /** Dispatcher for posting a callback back to a safe (main) thread. */
    internal var dispatch: (Runnable) -> Unit = { Handler(Looper.getMainLooper()).post(it) }

    // Source of the per-trigger decisions
    internal var policyProvider: ReplayEventTriggerPolicyProvider = ReplayEventTriggerPolicyProviderImpl()

    fun evaluate(trigger: ReplayEventTrigger): Boolean {
        val decision = trigger.decide()
        return when (decision) {
            ReplayEventTriggerDecision.ALLOW -> true.also { logCapture(trigger, "ALLOW") }
            ReplayEventTriggerDecision.EVENT_FORWARD -> {
                // True only when a live callback existed and was dispatched. The callback runs
                // later through dispatch, not before this returns.
                val forwarded = forwardEvent(trigger)
                // Capture locally only when nobody received the forwarded event
                (!forwarded).also { logCapture(trigger, if (forwarded) "FORWARD" else "ALLOW reason=no-receiver") }
            }
            ReplayEventTriggerDecision.DENY -> false.also { logCapture(trigger, "DENY") }
        }
    }

    /**
     * Logs the final capture verdict at the gate.
     * Only done for the React Native flavor (see [isReactNative]).
     */
    private fun logCapture(trigger: ReplayEventTrigger, verdict: String) {
        // Other flavors produce no gate log at all.
        if (!isReactNative()) return
        DTLogger.capture("gate trigger=${trigger.key} verdict=$verdict")
    }

    internal fun isReactNative(): Boolean = flavorProvider() == ReplayEventTriggerFlavor.REACT_NATIVE

    // ── Internals ─────────────────────────────────────────────────────────────

    internal fun ReplayEventTrigger.decide(): ReplayEventTriggerDecision =
        policyProvider.decision(this, flavorProvider())

    /**
     * Posts the registered callback through [dispatch] so the consumer
     * receives it on a predictable, UI-capable thread.
     * Returns `true` if a live callback was registered and dispatched, `false` otherwise.
     */
    private fun forwardEvent(trigger: ReplayEventTrigger): Boolean {
        // The timestamp is taken at evaluation, not when the dispatched callback runs, so it
        // reflects the trigger time.
        val timestamp = System.currentTimeMillis()
        val callback = callbackRef?.get()
        if (callback == null) {
            // No live consumer registered.
            DTLogger.tracking("[ReplayEventTriggerGate] EVENT_FORWARD – ${trigger.key} (no callback registered)")
            return false
        }
        // The callback is captured strongly inside the Runnable, so it survives until the post
        // runs even if its weak reference is cleared.
        dispatch(Runnable { callback.invoke(trigger.key, timestamp) })
        return true
    }
}
