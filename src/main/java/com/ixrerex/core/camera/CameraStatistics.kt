/*
 * Holds one serializable statistics record and derives its duration from its start and end times.
 */
package com.ixrerex.core.camera

import java.io.Serializable

data class CameraStatistics(
        var id: Int = 0,
        var timestamp: Long = 0,
        var label: String? = null,
        var sequence: Boolean = false,
        var count: Int = 0,
        var start_time: Long = 0,
        var end_time: Long = 0
) : Serializable {

    val duration: Long
        get() = when {
            start_time == 0L -> 0
            // An open interval is measured up to timestamp: start 100, timestamp 160 gives 60.
            end_time == 0L -> timestamp - start_time
            else -> end_time - start_time
        }
}
