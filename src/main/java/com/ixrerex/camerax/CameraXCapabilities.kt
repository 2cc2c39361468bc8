/*
 * Reports what the current CameraX camera can do, calling the camera lambda on every property read
 * so answers follow whichever controller is bound at that moment. Camera-based properties cast it
 * to CameraController and fall back to false, an empty array or level 0 when none is present,
 * while the camera count comes from the provider wrapper and high-resolution support from its own
 * lambda.
 */
package com.ixrerex.camerax

import android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3
import android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL
import android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
import android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
import android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
import com.ixrerex.commons.camera.CameraCapabilities
import ixrerex.camerax.CameraController
import ixrerex.camerax.CameraControllerInterface
import ixrerex.camerax.CameraEvents
import ixrerex.camerax.CameraProviderWrapper

internal class CameraXCapabilities(
    private val cameraProvider: CameraEvents,
    private val hasHighResolutionSupportProvider: () -> Boolean,
    private val camera: () -> CameraControllerInterface?
) : CameraCapabilities {

    /**
     * Reads every property below, so the text reflects live camera state at call time.
     */
    override fun toString(): String = defaultToString()

    override val availableWhiteBalanceModes: Array<String>
        get() = (camera() as CameraController?)?.awbModeNames ?: emptyArray()

    /**
     * Example: a LIMITED device that supports exposure compensation gives true here but false for
     * canAdjustFocus.
     */
    override val canAdjustExposure
        get() = (camera() as CameraController?)?.run {
            (hardwareLevel in listOf(
                INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                INFO_SUPPORTED_HARDWARE_LEVEL_3
            ) || camera.cameraInfo.exposureState.isExposureCompensationSupported)
        } ?: false

    /**
     * Only FULL and LEVEL_3 hardware count; unlike exposure, there is no per-feature fallback.
     */
    override val canAdjustFocus
        get() = (camera() as CameraController?)?.run {
            (hardwareLevel in listOf(
                INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                INFO_SUPPORTED_HARDWARE_LEVEL_3
            ))
        } ?: false

    override val canAdjustWhiteBalance
        get() = (camera() as CameraController?)?.supportsAwbControl() ?: false

    override val hasExposureAndWhiteBalanceLock
        get() = (camera() as CameraController?)?.hasAeAwbLock() ?: false

    override val hasFlash
        get() = (camera() as CameraController?)?.camera?.cameraInfo?.hasFlashUnit() ?: false

    override val hasHighResolutionSupport: Boolean
        get() = hasHighResolutionSupportProvider()

    /**
     * True only with two or more camera infos; a null provider gives false.
     */
    override val hasMultipleCameras
        get() = (cameraProvider as CameraProviderWrapper)
            .processCameraProvider
            ?.availableCameraInfos
            ?.size
            ?.let { it > 1 } ?: false

    /**
     * A missing camera maps to level 0 before matching; the else branch queries the camera again
     * to print the raw level.
     */
    override val info: String
        get() = when ((camera() as CameraController?)?.hardwareLevel ?: 0) {
            INFO_SUPPORTED_HARDWARE_LEVEL_3 -> "LEVEL_3"
            INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL -> "EXTERNAL"
            INFO_SUPPORTED_HARDWARE_LEVEL_FULL -> "FULL"
            INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY -> "LEGACY"
            INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED -> "LIMITED"
            else -> "Unknown level: ${(camera() as CameraController?)?.hardwareLevel ?: 0}"
        }
}
