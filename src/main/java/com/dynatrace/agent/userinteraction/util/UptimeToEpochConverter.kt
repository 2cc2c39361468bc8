package com.dynatrace.agent.userinteraction.util

/**
 * Converts time provided by `SystemClock.uptimeMillis()` to epoch in milliseconds.
 */
public fun interface UptimeToEpochConverter {
    /**
     * The result is only as accurate as the wall clock at call time, so a clock change shifts
     * every converted value.
     */
    public fun uptimeToEpochMs(uptimeMs: Long): Long
}
