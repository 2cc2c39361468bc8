/*
 * Keeps the most recent exposure, lens, color-correction and flash values reported by completed
 * camera2 captures. onCaptureCompleted updates a field only when its key is present and, for the
 * floats and the color matrix, finite. Each field therefore holds the last usable value or its
 * default. toSnapshot copies these into a CaptureData, duplicating the transform and gains so that
 * later results don't alter an earlier snapshot.
 */
package ixrerex.camerax

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.ColorSpaceTransform
import android.hardware.camera2.params.RggbChannelVector
import android.util.Rational
import com.ixrerex.core.enums.FlashState

class SessionCaptureCallback : CameraCaptureSession.CaptureCallback() {

    /**
     * Sensor exposure time in nanoseconds, 0 until a result provides it.
     */
    var exposureTime = 0L

    var iso = 0

    var aperture = 0f

    /**
     * Reported as continuous-picture autofocus until the first result carries an AF mode.
     */
    var afMode = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE

    var focusDistance = 0f

    var colorTransform: ColorSpaceTransform? = null

    var colorGains: RggbChannelVector? = null

    var flashState = FlashState.UNAVAILABLE

    fun toSnapshot(): CaptureData =
        CaptureData(
            exposureTime,
            iso,
            aperture,
            afMode,
            focusDistance,
            colorTransform?.let { CaptureTransforms.copyColorTransform(it) },
            colorGains?.let { CaptureTransforms.copyChannelGains(it) },
            flashState
        )

    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult
    ) {
        super.onCaptureCompleted(session, request, result)
        result.get(CaptureResult.SENSOR_SENSITIVITY)?.let {
            iso = it
        }

        result.get(CaptureResult.SENSOR_EXPOSURE_TIME)?.let {
            exposureTime = it
        }

        result.get(CaptureResult.LENS_APERTURE)?.let {
            if (!it.isNaN() && !it.isInfinite()) {
                aperture = it
            }
        }

        result.get(CaptureResult.CONTROL_AF_MODE)?.let {
            afMode = it
        }
        // Focus distance is in diopters; non-finite values keep the previous reading.
        result.get(CaptureResult.LENS_FOCUS_DISTANCE)?.let {
            if (!it.isNaN() && !it.isInfinite()) {
                focusDistance = it
            }
        }

        result.get(CaptureResult.COLOR_CORRECTION_TRANSFORM)?.let {
            // Non-finite entries, such as 1/0 or 0/0, become zero, so all nine stored entries are
            // finite.
            val rationals = Array(9) { Rational.ZERO }
            it.copyElements(rationals, 0)
            val viaRational = rationals.map {
                if (it.isNaN() || it.isInfinite()) {
                    Rational.ZERO
                } else {
                    it
                }
            }.toTypedArray()
            colorTransform = ColorSpaceTransform(viaRational)
        }

        result.get(CaptureResult.COLOR_CORRECTION_GAINS)?.let {
            // Stored as received; toSnapshot makes the copy.
            colorGains = it
        }

        result.get(CaptureResult.FLASH_STATE)?.let {
            flashState = FlashState.fromCaptureRequest(it)
        }
    }
}
