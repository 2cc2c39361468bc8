package com.dynatrace.android.sessionreplay.tracking.trackers

/**
 * Timing parameters for settle detection.
 *
 * @param quietMs Quiet period in milliseconds.
 * @param minMs Minimum time in milliseconds.
 * @param capMs Maximum wait in milliseconds.
 */
internal data class SettleTimeWindow(
    val quietMs: Long,
    val minMs: Long,
    val capMs: Long
)
