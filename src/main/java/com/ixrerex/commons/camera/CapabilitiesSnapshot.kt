/*
 * Holds a camera's capabilities as values fixed at construction, so they can be read later without
 * following any change to the camera.
 */
package com.ixrerex.commons.camera

/**
 * Fixed values of a camera's capabilities, taken at one moment by [CameraCapabilities.copy].
 */
class CapabilitiesSnapshot(
    override val hasFlash: Boolean,
    override val hasMultipleCameras: Boolean,
    override val hasHighResolutionSupport: Boolean,
    override val hasExposureAndWhiteBalanceLock: Boolean,
    override val canAdjustFocus: Boolean,
    override val canAdjustExposure: Boolean,
    override val canAdjustWhiteBalance: Boolean,
    override val availableWhiteBalanceModes: Array<String>,
    override val info: String
) : CameraCapabilities {
    override fun toString() = defaultToString()
}
