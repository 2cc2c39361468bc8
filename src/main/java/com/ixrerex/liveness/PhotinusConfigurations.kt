package com.ixrerex.liveness

/**
 * Plain holder of the colour-flash (photinus) settings read by native code: the session's nonce,
 * and the display's latency in frames, -1 when the colour phase is locked.
 */
class PhotinusConfigurations(
    val nonce: String?,
    val hardwareLatency: Int
)
