package com.dynatrace.agent.useraction

import org.json.JSONObject

/**
 * A deferred user-interaction that can be materialised into an [ActiveUserAction].
 */
internal class PendingUserAction(
    val startTime: Long,
    val userInteractionEvent: JSONObject,
    val configSnapshot: UserActionConfigSnapshot,
    val isSuppressedUia: Boolean = false,
) {
    /**
     * Materialises this pending UIA into a concrete, registrable [ActiveUserAction]. Promoting a
     * pending UIA always yields an automatically detected UA.
     */
    internal fun promoteToActiveUserAction(type: ActiveUserAction.Type): ActiveUserAction =
        ActiveUserAction.createAutoDetected(
            startTime = startTime,
            type = type,
            configSnapshot = configSnapshot,
            eventMemory = UserInteractionMemory.from(userInteractionEvent),
        )
}
