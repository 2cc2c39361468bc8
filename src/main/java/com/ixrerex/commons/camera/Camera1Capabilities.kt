/*
 * Answers capability queries from the legacy Camera parameters, calling the camera lambda anew on
 * each property read. Any exception from a parameter lookup is logged and turned into false or an
 * empty mode list, and a null camera gives the same defaults.
 */
package com.ixrerex.commons.camera

import android.hardware.Camera
import com.ixrerex.commons.log.Log

/**
 * Camera capabilities backed by the legacy [Camera] API
 */
internal class Camera1Capabilities(
    private val hasHighResolutionSupportProvider: () -> Boolean,
    private val camera: () -> Camera?
) : CameraCapabilities {

    override fun toString(): String = defaultToString()

    override val availableWhiteBalanceModes: Array<String>
        get() = mutableListOf<String>().apply {
            camera()?.run {
                try {
                    // AUTO is dropped, so the array holds only manually selectable modes; a camera
                    // offering just AUTO yields an empty array.
                    parameters.supportedWhiteBalance.filter { it != Camera.Parameters.WHITE_BALANCE_AUTO }
                        .let {
                            addAll(it)
                        }
                } catch (e: Exception) {
                    Log.printStackTrace(e)
                }
            }
        }.toTypedArray()

    /**
     * Example: min 0 and max 0 means no adjustable exposure; any nonzero bound gives true.
     */
    override val canAdjustExposure
        get() = camera()?.run {
            try {
                parameters.run {
                    minExposureCompensation != 0 || maxExposureCompensation != 0
                }
            } catch (e: Exception) {
                Log.printStackTrace(e)
                false
            }
        } ?: false

    override val canAdjustFocus: Boolean
        get() = false

    /**
     * True only if some non-AUTO mode exists, since it reuses the filtered list.
     */
    override val canAdjustWhiteBalance
        get() = !availableWhiteBalanceModes.isEmpty()

    override val hasExposureAndWhiteBalanceLock
        get() = camera()?.run {
            try {
                parameters.run {
                    isAutoExposureLockSupported && isAutoWhiteBalanceLockSupported
                }
            } catch (e: Exception) {
                Log.printStackTrace(e)
                false
            }
        } ?: false

    override val hasFlash
        get() = camera()?.run {
            try {
                // A null flash-mode list counts as no flash; either torch or on mode is enough.
                parameters.supportedFlashModes?.run {
                    contains(Camera.Parameters.FLASH_MODE_TORCH) || contains(
                        Camera.Parameters.FLASH_MODE_ON
                    )
                } ?: false
            } catch (e: Exception) {
                Log.printStackTrace(e)
                false
            }
        } ?: false

    override val hasHighResolutionSupport: Boolean
        get() = hasHighResolutionSupportProvider()

    /**
     * Uses the static camera count instead of the lambda, so it answers even with no open camera.
     */
    override val hasMultipleCameras: Boolean
        get() = Camera.getNumberOfCameras() > 1

    override val info: String
        get() = "Camera1"
}
