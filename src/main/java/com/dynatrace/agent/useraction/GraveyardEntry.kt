package com.dynatrace.agent.useraction

/**
 * Minimal record of a recently-completed UA: its instance ID and lifetime.
 */
internal data class GraveyardEntry(
    val instanceId: String,
    val startTime: Long,
    val endTime: Long,
)
