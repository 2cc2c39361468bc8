package com.dynatrace.agent.useraction

/**
 * A completed [ActiveUserAction] together with its end time, completion reason and, if any,
 * the instance ID of the UA that interrupted it.
 */
internal class RetiredUserAction(
    val userAction: ActiveUserAction,
    val endTime: Long,
    val completeReason: ActiveUserAction.CompleteReason,
    val interruptedByInstanceId: String? = null,
) {
    /**
     * Delegates to the wrapped UA, so the ID and start time cannot drift from the UA itself.
     */
    val instanceId: String get() = userAction.instanceId
    val startTime: Long get() = userAction.startTime
}
