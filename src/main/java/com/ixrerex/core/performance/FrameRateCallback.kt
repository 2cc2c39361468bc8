/*
 * Receives the frame count of each sampling interval.
 */
package com.ixrerex.core.performance

/**
 * Receives the number of frames counted in each sampling interval.
 */
interface FrameRateCallback {
    fun onFramesSampled(framesSampled: Int)
}
