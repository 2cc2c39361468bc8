package com.dynatrace.android.sessionreplay.tracking.gate

/**
 * Decides the [ReplayEventTriggerDecision] for each [ReplayEventTrigger].
 * Implementations may be static, remote-configured, or test fakes.
 */
interface ReplayEventTriggerPolicyProvider {
    /**
     * Called on every evaluate with the current flavor, so the answer may differ per flavor and
     * per call.
     */
    fun decision(trigger: ReplayEventTrigger, flavor: ReplayEventTriggerFlavor): ReplayEventTriggerDecision
}
