package com.ixrerex.commons.camera

/**
 * Implementations may compute each value on demand, so reads can differ over time.
 */
interface CameraCapabilities {

    /**
     * Captures every value once, giving a fixed snapshot that no longer follows the camera.
     */
    fun copy(): CameraCapabilities = CapabilitiesSnapshot(
        hasFlash,
        hasMultipleCameras,
        hasHighResolutionSupport,
        hasExposureAndWhiteBalanceLock,
        canAdjustFocus,
        canAdjustExposure,
        canAdjustWhiteBalance,
        availableWhiteBalanceModes,
        info
    )

    /**
     * Returns whether this device has a flash unit available
     */
    val hasFlash: Boolean

    /**
     * Returns whether the device has multiple cameras
     */
    val hasMultipleCameras: Boolean

    /**
     * Returns whether the device supports high resolution capture
     */
    val hasHighResolutionSupport: Boolean

    /**
     * Returns whether the device supports locking exposure and white balance
     */
    val hasExposureAndWhiteBalanceLock: Boolean

    /**
     * Returns whether the device supports manual focus settings
     */
    val canAdjustFocus: Boolean

    /**
     * Returns whether the device supports manually adjustable exposure settings
     */
    val canAdjustExposure: Boolean

    /**
     * Returns whether the device supports manually adjustable white balance
     */
    val canAdjustWhiteBalance: Boolean

    /**
     * Returns an array of available white balance modes
     */
    val availableWhiteBalanceModes: Array<String>

    /**
     * Returns a human readable string describing the camera
     */
    val info: String

    /**
     * Reads every property, so it performs the same camera lookups as the getters and can be
     * costly.
     */
    fun defaultToString(): String = "${javaClass.simpleName}(" +
        "hasFlash=$hasFlash, hasMultipleCameras=$hasMultipleCameras, " +
        "hasHighResolutionSupport=$hasHighResolutionSupport, " +
        "hasExposureAndWhiteBalanceLock=$hasExposureAndWhiteBalanceLock, " +
        "canAdjustFocus=$canAdjustFocus, canAdjustExposure=$canAdjustExposure, " +
        "canAdjustWhiteBalance=$canAdjustWhiteBalance, " +
        "availableWhiteBalanceModes=${availableWhiteBalanceModes.contentToString()}, " +
        "info=$info)"
}
