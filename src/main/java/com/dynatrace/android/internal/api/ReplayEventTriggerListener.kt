package com.dynatrace.android.internal.api

/**
 * Listener to notify about Replay event trigger calls.
 */
interface ReplayEventTriggerListener {
    /**
     * Called when a Replay event trigger is fired.
     *
     * @param triggerKey Key identifying the type of event trigger.
     * @param timestamp Timestamp when the trigger was fired.
     */
    fun onReplayEventTrigger(triggerKey: String, timestamp: Long)
}
