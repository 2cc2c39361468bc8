package com.dynatrace.android.sessionreplay.tracking.gate

/**
 * Decision made by [ReplayEventTriggerGate] for each trigger.
 */
enum class ReplayEventTriggerDecision {
    /**
     * ALLOW – capture proceeds normally.
     */
    ALLOW,

    /**
     * DENY – caller must silently skip. No screenshot is taken.
     */
    DENY,

    /**
     * EVENT_FORWARD – the trigger is forwarded to the registered callback instead of
     * capturing; behaves like ALLOW when no callback is registered.
     */
    EVENT_FORWARD,
}
