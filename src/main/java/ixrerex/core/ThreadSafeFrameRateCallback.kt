package ixrerex.core

import com.ixrerex.core.performance.FrameRateCallback

/**
 * Records every sampled frame count under a lock, then passes it on to [delegate].
 */
class ThreadSafeFrameRateCallback(private val delegate: FrameRateCallback) : FrameRateCallback {
    private val sampledFrames = mutableListOf<Int>()
    private val lock = Any()

    override fun onFramesSampled(framesSampled: Int) {
        // Only the list append is locked; the delegate call runs outside the lock, so delegate
        // calls are not serialized.
        synchronized(lock) { sampledFrames.add(framesSampled) }
        delegate.onFramesSampled(framesSampled)
    }
}
