/*
 * FrameRateMonitor subclass that adds no work per tick and reports the tag "q4".
 */
package ixrerex.core

class FrameRateTicker(intervalInMillis: Long, frameRateCallback: ThreadSafeFrameRateCallback) :
    FrameRateMonitor(intervalInMillis, frameRateCallback) {


    override fun onTick() {
        // intentionally empty
    }

    override fun tag(): String = "q4"
}
