/*
 * Maps an uptime timestamp to epoch milliseconds by applying the current gap between the epoch
 * clock and uptime.
 */
package com.dynatrace.agent.userinteraction.util

import android.os.SystemClock
import com.dynatrace.agent.common.time.TimeProvider

internal class UptimeToEpochConverterImpl(private val timeProvider: TimeProvider) : UptimeToEpochConverter {
    /**
     * For example, epoch 1000, uptime now 300 and an event at uptime 250 gives 950.
     */
    override fun uptimeToEpochMs(uptimeMs: Long): Long =
        timeProvider.millisSinceEpoch() - SystemClock.uptimeMillis() + uptimeMs
}
