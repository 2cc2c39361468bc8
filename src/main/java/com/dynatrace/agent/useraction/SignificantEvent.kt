package com.dynatrace.agent.useraction

/**
 * Significant events that trigger promotion of buffered UserInteractionEvents into a real UA.
 */
sealed class SignificantEvent {
    /**
     * The fixed toString keeps the event name readable in log output.
     */
    object Navigation : SignificantEvent() {
        override fun toString() = "Navigation"
    }

    object WebRequest : SignificantEvent() {
        override fun toString() = "WebRequest"
    }
}
