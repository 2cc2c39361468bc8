/*
 * Capabilities reported before a camera is known: every feature flag is false and no white balance
 * mode is listed, so callers find nothing to offer.
 */
package com.ixrerex.commons.camera

/**
 * Capabilities of a camera nothing is known about yet: no flash, nothing adjustable.
 */
class DefaultCameraCapabilities : CameraCapabilities {
    override val hasFlash = false
    override val hasMultipleCameras = false
    override val hasHighResolutionSupport = false
    override val hasExposureAndWhiteBalanceLock = false
    override val canAdjustFocus = false
    override val canAdjustExposure = false
    override val canAdjustWhiteBalance = false
    override val availableWhiteBalanceModes = emptyArray<String>()
    override val info = ""
    override fun toString() = defaultToString()
}
