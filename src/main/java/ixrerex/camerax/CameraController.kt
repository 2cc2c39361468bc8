/*
 * Adapts a CameraX Camera to the app's capture controls. It reads device capabilities from Camera2
 * characteristics, drives the torch and tap-to-meter, and turns a CaptureSettings value into
 * Camera2 capture request options. applySettings is the main path: a call with startChallenge set
 * first records the current exposure compensation index and the given CaptureData, and the private
 * helpers then derive exposure, white balance and focus values from that record. Full and level 3
 * devices get manual sensor, colour-correction and lens values, while other devices get exposure
 * compensation and a preset AWB mode. Options go through Camera2CameraControl, whose
 * setCaptureRequestOptions replaces any options set before, so setAeAwbLock and applySettings
 * overwrite each other's requests.
 */
package ixrerex.camerax

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.ColorSpaceTransform
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.TorchState
import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.commons.camera.ExposureLevel
import com.ixrerex.commons.camera.LensDistance
import com.ixrerex.commons.camera.MeteringConfig
import com.ixrerex.commons.camera.WhiteBalance
import com.ixrerex.commons.log.Log
import com.ixrerex.core.enums.FlashState
import java.util.concurrent.Executor

/**
 * CameraController class handles communications between camera instance and app
 * such as torch, exposure mode, metering mode, lens distance and etc.
 */

class CameraController(private val camera: Camera) : CameraControllerInterface {

    /**
     * Source of the static Camera2 characteristics used by the capability checks and by the
     * helpers that size exposure, white balance and focus values.
     */
    private val camera2Info = Camera2CameraInfo.from(camera.cameraInfo)
    /**
     * Carries every capture request option this class sets. Each setCaptureRequestOptions call
     * replaces the whole set, so only the latest call's options stay in effect.
     */
    private val camera2Control = Camera2CameraControl.from(camera.cameraControl)

    /**
     * Compensation index read at the last startChallenge. AUTO and DEFAULT restore it on limited
     * and legacy devices, and it is 0 until the first such call.
     */
    private var defaultExposureIndex = 0
    /**
     * Set false at once when there is no flash unit. Otherwise it changes only inside the torch
     * listener, so it lags behind the request.
     */
    override var torchOn: Boolean = false
    /**
     * Camera readings stored by the last startChallenge call. The helpers read shutter, ISO, lens
     * distance, AF mode, gains and transform from it, and until then they see this initial value.
     */
    private var captureData = CaptureData(0L, 0, 0.0f, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, 0.0f, null, null, FlashState.UNAVAILABLE)
    /**
     * Last settings passed the equality check in applySettings, used to skip reapplying identical
     * settings.
     */
    private var captureSettings: CaptureSettings = CaptureSettings()

    /**
     * Without a flash unit the request is dropped and torchOn reads false immediately. Otherwise
     * torchOn is updated later on the given executor, so a read straight after this call still
     * sees the old value.
     */
    override fun setTorch(enable: Boolean, executor: Executor) {
        if (!camera.cameraInfo.hasFlashUnit()) {
            torchOn = false
            return
        }

        val torchFuture = camera.cameraControl.enableTorch(enable)
        torchFuture.addListener({
            try {
                // get() rethrows any failure of the torch request so it can be logged. The state
                // is read afterwards either way, so torchOn follows what the camera reports even
                // after a failure.
                torchFuture.get()
            } catch (e: Exception) {
                Log.d(TAG, e)
            }
            // Update our torch status based on the torch state
            val state = camera.cameraInfo.torchState.value
            // A null LiveData value, meaning no state has been posted yet, counts as off.
            torchOn = state != null && state == TorchState.ON
        }, executor)
    }

    /**
     * Get the device supported auto white balance mode list
     */
    override fun getAwbModeNames(): Array<String> {
        val modes = ArrayList<String>()
        val availableAwbModes =
            camera2Info.getCameraCharacteristic(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)

        // Only the seven named presets are mapped. AUTO, OFF and any other value fall through and
        // are left out, and a device with no list yields an empty array. Names keep the device's
        // order.
        availableAwbModes?.forEach {
            when (it) {
                CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT -> {
                    modes.add("incandescent")
                }
                CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT -> {
                    modes.add("fluorescent")
                }
                CameraCharacteristics.CONTROL_AWB_MODE_WARM_FLUORESCENT -> {
                    modes.add("warm-fluorescent")
                }
                CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT -> {
                    modes.add("daylight")
                }
                CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT -> {
                    modes.add("cloudy-daylight")
                }
                CameraCharacteristics.CONTROL_AWB_MODE_TWILIGHT -> {
                    modes.add("twilight")
                }
                CameraCharacteristics.CONTROL_AWB_MODE_SHADE -> {
                    modes.add("shade")
                }
            }
        }
        return modes.toTypedArray()
    }

    /**
     * Checks if ae & awb lock is supported
     */
    override fun hasAeAwbLock(): Boolean {
        // Both locks must be available. A missing characteristic counts as unavailable, and any
        // exception while reading answers false.
        try {
            val ae =
                camera2Info.getCameraCharacteristic(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE)
            val hasAe = ae ?: false
            val awb =
                camera2Info.getCameraCharacteristic(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE)
            val hasAwb = awb ?: false

            return hasAe && hasAwb
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Checks if ae & awb lock is requested
     */
    override fun isAeAwbLockRequested(): Boolean {
        // Reads back the options last set through camera2Control, not the camera's live state. It
        // is true only while the latest setCaptureRequestOptions call carried both locks as true,
        // so after applySettings replaces the options it returns false.
        return try {
            val withAe = camera2Control.getCaptureRequestOptions()
                .getCaptureRequestOption(CaptureRequest.CONTROL_AE_LOCK) ?: false
            val withAwb = camera2Control.getCaptureRequestOptions()
                .getCaptureRequestOption(CaptureRequest.CONTROL_AWB_LOCK) ?: false

            withAe && withAwb
        } catch (e: Exception) {
            false
        }
    }

    override fun isTimestampRealtime(): Boolean {
        val timestampSource =
            camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE)
        // Only the REALTIME source counts, so UNKNOWN or a missing characteristic gives false.
        return timestampSource != null && timestampSource == CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME
    }

    override fun supportsAwbControl(): Boolean {
        val hardwareLevel = getHardwareLevel()

        // devices with full or level 3 hardware support can always control the white balance
        if (listOf(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3).contains(hardwareLevel)
        ) {
            return true
        }

        // Below full level, true needs a non-empty AWB mode list, and a null list makes the
        // comparison false.
        val awbModes =
            camera2Info.getCameraCharacteristic(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)
        return awbModes?.isNotEmpty() == true
    }

    override fun getHardwareLevel(): Int {
        // A device that reports no level is treated as LIMITED, which sends applySettings down the
        // compensation and AWB-mode path.
        return camera2Info.getCameraCharacteristic(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
        )
            ?: CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
    }

    /**
     * Starts focus and metering on the configured metering point.
     * Logs a warning if the camera cannot be accessed.
     */
    override fun startMetering(meteringConfig: MeteringConfig) {
        try {
            // The point is given in the caller's own surface space and normalised against width
            // and height. For example, (540, 960) on a 1080 x 1920 surface is the centre.
            val meteringPointFactory = SurfaceOrientedMeteringPointFactory(
                meteringConfig.meteringPoint.width,
                meteringConfig.meteringPoint.height
            )

            val meteringPoint = meteringPointFactory
                .createPoint(meteringConfig.meteringPoint.x, meteringConfig.meteringPoint.y)

            // convert metering flags to the Camerax flag
            var meteringFlag = 0
            // Each enabled mode adds its flag, so ae plus awb gives FLAG_AE or FLAG_AWB, and the
            // region drives only the chosen routines.
            if (meteringConfig.meteringMode.ae) {
                meteringFlag = meteringFlag or FocusMeteringAction.FLAG_AE
            }
            if (meteringConfig.meteringMode.af) {
                meteringFlag = meteringFlag or FocusMeteringAction.FLAG_AF
            }
            if (meteringConfig.meteringMode.awb) {
                meteringFlag = meteringFlag or FocusMeteringAction.FLAG_AWB
            }

            val focusMeteringActionBuilder = FocusMeteringAction.Builder(
                meteringPoint,
                meteringFlag
            )

            // don't auto cancel previous requests
            focusMeteringActionBuilder.disableAutoCancel()

            // With auto-cancel disabled, the region stays in use until a later action replaces it
            // or it is cancelled.
            camera.cameraControl.startFocusAndMetering(focusMeteringActionBuilder.build())

        } catch (e: CameraInfoUnavailableException) {
            // Only this exception is caught. Any other exception from the factory or builder
            // reaches the caller.
            Log.w(TAG, "Cannot access camera", e)
        }
    }

    /**
     * Both locks always take the same value. Because the options replace whatever applySettings
     * last set, its exposure, white balance and focus values leave the request.
     */
    override fun setAeAwbLock(locked: Boolean) {
        val captureReq = CaptureRequestOptions.Builder()
            .setCaptureRequestOption(CaptureRequest.CONTROL_AE_LOCK, locked)
            .setCaptureRequestOption(CaptureRequest.CONTROL_AWB_LOCK, locked).build()
        camera2Control.setCaptureRequestOptions(captureReq)
    }

    /**
     * Setting up the auto exposure and auto white balance settings used in the session.
     * In Legacy devices or low compatibility mode the exposure compensation will be applied
     * and the white balance mode can be applied with pre-defined constants that not exactly matches
     * the parameters from WhitePointPresets class.
     */
    override fun applySettings(settings: CaptureSettings, captureData: CaptureData) {
        // The record is taken before the equality check, so a start call with unchanged settings
        // still refreshes defaultExposureIndex and captureData for later helper calls.
        if (settings.startChallenge) {
            // read the current device exposure state beforehand making changes!
            defaultExposureIndex = camera.cameraInfo.exposureState.exposureCompensationIndex
            this.captureData = captureData
        }

        // Settings equal to the last applied ones are skipped. The stored value starts as
        // CaptureSettings(), so a first call with settings equal to that default applies nothing.
        if (captureSettings == settings) {
            return
        }
        // The settings are stored before applying them, so if the try block fails, the same
        // settings are not retried on the next equal call.
        captureSettings = settings

        try {
            val captureReqBuilder = CaptureRequestOptions.Builder()
            val hardwareLevel = getHardwareLevel()

            // Both branches write into one builder that is sent below as a single set of options.
            // On the fallback branch, exposure goes straight through cameraControl and only white
            // balance goes into the builder.
            if (listOf(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                    CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3).contains(
                    hardwareLevel
                )
            ) {
                // devices with full or 3 compatibility can apply all the settings
                this.applyExposureLevel(camera2Info, captureReqBuilder, settings.level)
                this.applyWhiteBalanceTransform(captureReqBuilder, settings.whiteBalance)
                this.applyFocusDistance(camera2Info, captureReqBuilder, settings.distance)
            } else {
                // fallback for devices with limited / legacy compatibility
                this.applyExposureCompensation(camera, settings.level)
                this.applyWhiteBalanceMode(camera2Info, captureReqBuilder, settings.whiteBalance)
            }

            // This call replaces all options set earlier, including any AE/AWB locks from
            // setAeAwbLock.
            camera2Control.setCaptureRequestOptions(captureReqBuilder.build())
        } catch (e: Exception) {
            // Any failure is printed and swallowed, and nothing is sent for these settings.
            Log.printStackTrace(e)
        }
    }

    /**
     * Apply the exposure compensation value to the device directly
     * based on the configured exposure level setting
     */
    private fun applyExposureCompensation(camera: Camera, level: ExposureLevel) {
        // Does nothing when the device cannot compensate exposure. AUTO and DEFAULT restore the
        // recorded index, and the other two levels move to the ends of the range.
        if (camera.cameraInfo.exposureState.isExposureCompensationSupported) {
            val exposureRange = camera.cameraInfo.exposureState.exposureCompensationRange
            val cropTransform = when (level) {
                ExposureLevel.AUTO, ExposureLevel.DEFAULT ->
                    defaultExposureIndex
                ExposureLevel.UNDER_EXPOSED ->
                    exposureRange.lower
                ExposureLevel.OVER_EXPOSED ->
                    exposureRange.upper
            }

            // The recorded index is checked against the current range. A value outside it is
            // skipped, not clamped.
            if (exposureRange.contains(cropTransform)) {
                camera.cameraControl.setExposureCompensationIndex(cropTransform)
                // Logs the index times the step in EV. For example, index -6 with a step of 1/3
                // logs -2.0.
                Log.d(TAG,
                    "Exposure Value: ${camera.cameraInfo.exposureState.exposureCompensationStep.toFloat() * cropTransform}"
                )
            }
        }
    }

    /**
     * Apply the exposure level settings to the given camera2 capture options.
     */
    private fun applyExposureLevel(
        info: Camera2CameraInfo, builder: CaptureRequestOptions.Builder, level: ExposureLevel
    ) {
        // AE stays OFF for every level except AUTO, so the sensor runs on the manual exposure time
        // and ISO set below.
        var aeMode = CameraMetadata.CONTROL_AE_MODE_OFF

        var exposureTime: Long? = null
        var sensitivity: Int? = null

        val sensitivityRange = info.getCameraCharacteristic(
            CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE
        )

        // Values come from captureData, so they follow the readings stored at the last
        // startChallenge call.
        when (level) {
            ExposureLevel.AUTO -> {
                // Enable auto-exposure
                aeMode = CameraMetadata.CONTROL_AE_MODE_ON
            }
            ExposureLevel.DEFAULT -> {
                // keep the current exposure level
                sensitivity = captureData.iso
                exposureTime = captureData.shutterSpeedInNs
            }
            ExposureLevel.UNDER_EXPOSED -> {
                // A device that reports no ISO range leaves sensitivity unset, so only the
                // exposure time changes.
                sensitivity = sensitivityRange?.lower
                // For example, a stored shutter of 10,000,000 ns gives 100,000 ns here and
                // 30,000,000 ns for OVER_EXPOSED, each paired with one end of the ISO range.
                exposureTime = (captureData.shutterSpeedInNs * 0.01f).toLong()
            }
            ExposureLevel.OVER_EXPOSED -> {
                sensitivity = sensitivityRange?.upper
                exposureTime = (captureData.shutterSpeedInNs * 3.0f).toLong()
            }
        }

        builder.setCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE, aeMode)

        // AUTO sets neither value, leaving exposure to the AE routine.
        exposureTime?.let { builder.setCaptureRequestOption(CaptureRequest.SENSOR_EXPOSURE_TIME, it) }
        sensitivity?.let { builder.setCaptureRequestOption(CaptureRequest.SENSOR_SENSITIVITY, it) }

        // The precapture trigger is added for every level, AUTO included.
        builder.setCaptureRequestOption(
            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
            CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START
        )
    }

    /**
     * Get white balance mode index and apply to the session for the limited / legacy hardware.
     * Use the pre-defined camera2 constants from CameraMetadata.
     */
    private fun applyWhiteBalanceMode(
        info: Camera2CameraInfo, builder: CaptureRequestOptions.Builder, mode: WhiteBalance
    ) {
        val supportedWbMode =
            info.getCameraCharacteristic(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)

        // AUTO and OFF are removed so the colour levels pick only fixed presets. If nothing is
        // left, or the device reports no list, the list is just AUTO, so it is never empty and the
        // modulo below never divides by zero.
        val availableWbModes = supportedWbMode?.let {
            it.filterNot { entry ->
                listOf(
                    CameraMetadata.CONTROL_AWB_MODE_AUTO, CameraMetadata.CONTROL_AWB_MODE_OFF
                ).contains(entry)
            }.ifEmpty { listOf(CameraMetadata.CONTROL_AWB_MODE_AUTO) }
        } ?: listOf(CameraMetadata.CONTROL_AWB_MODE_AUTO)

        val wbMode: Int
        when (mode) {
            WhiteBalance.AUTO, WhiteBalance.DEFAULT -> {
                wbMode = CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
            WhiteBalance.RED -> {
                // Takes the first preset in device order.
                wbMode = if (availableWbModes.isNotEmpty()) availableWbModes[0]
                else CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
            WhiteBalance.RED_GREEN -> {
                // Indexes wrap at the list size. With three presets, RED_GREEN to BLUE_RED pick 1,
                // 2, 0, 1, 2, and with only AUTO every colour level selects AUTO.
                val idx = 1 % availableWbModes.size
                wbMode = if (idx >= 0 && idx < availableWbModes.size) availableWbModes[idx]
                else CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
            WhiteBalance.GREEN -> {
                val idx = 2 % availableWbModes.size
                wbMode = if (idx >= 0 && idx < availableWbModes.size) availableWbModes[idx]
                else CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
            WhiteBalance.GREEN_BLUE -> {
                val idx = 3 % availableWbModes.size
                wbMode = if (idx >= 0 && idx < availableWbModes.size) availableWbModes[idx]
                else CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
            WhiteBalance.BLUE -> {
                val idx = 4 % availableWbModes.size
                wbMode = if (idx >= 0 && idx < availableWbModes.size) availableWbModes[idx]
                else CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
            WhiteBalance.BLUE_RED -> {
                val idx = 5 % availableWbModes.size
                wbMode = if (idx >= 0 && idx < availableWbModes.size) availableWbModes[idx]
                else CameraMetadata.CONTROL_AWB_MODE_AUTO
            }
        }
        // Only the AWB mode is set. No colour correction values are written on this path.
        builder.setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE, wbMode)
    }

    /**
     * Apply the white balance settings on the images directly with color space transformation (CCT).
     * Use pre-defined matrix and gain values from WhitePointPresets class to match the given constant.
     */
    private fun applyWhiteBalanceTransform(
        builder: CaptureRequestOptions.Builder, mode: WhiteBalance
    ) {
        // get constant gain vector matrix
        val gains: MutableList<Float> = MutableList(4) { 1.0f }
        // Serves as the fixed-point denominator, so each gain becomes gain × 256 over 256 in the
        // transform below.
        val blackLevel = 256f

        when (mode) {
            // Hands white balance back to the AWB routine and sets no colour correction values.
            WhiteBalance.AUTO -> {
                builder.setCaptureRequestOption(
                    CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO
                )
                return
            }
            // Freezes white balance with the gains and transform stored at the last startChallenge
            // call. A null value leaves that option unset.
            WhiteBalance.DEFAULT -> {
                builder.setCaptureRequestOption(
                    CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF
                ).setCaptureRequestOption(
                    CaptureRequest.COLOR_CORRECTION_MODE,
                    CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX
                )
                captureData.rggbChannelVector?.let {
                    builder.setCaptureRequestOption(
                        CaptureRequest.COLOR_CORRECTION_GAINS, it
                    )
                }
                captureData.colorSpaceTransform?.let {
                    builder.setCaptureRequestOption(
                        CaptureRequest.COLOR_CORRECTION_TRANSFORM, it
                    )
                }
                return
            }

            // Each colour level copies one WhitePointPresets triple as the red, green and blue
            // gains, and the else branch uses the identity preset.
            WhiteBalance.RED -> {
                gains[0] = WhitePointPresets.dimmed.first
                gains[1] = WhitePointPresets.dimmed.second
                gains[2] = WhitePointPresets.dimmed.third
            }
            WhiteBalance.RED_GREEN -> {
                gains[0] = WhitePointPresets.brightBalance.first
                gains[1] = WhitePointPresets.brightBalance.second
                gains[2] = WhitePointPresets.brightBalance.third
            }
            WhiteBalance.GREEN -> {
                gains[0] = WhitePointPresets.warmBalance.first
                gains[1] = WhitePointPresets.warmBalance.second
                gains[2] = WhitePointPresets.warmBalance.third
            }
            WhiteBalance.GREEN_BLUE -> {
                gains[0] = WhitePointPresets.coolBalance.first
                gains[1] = WhitePointPresets.coolBalance.second
                gains[2] = WhitePointPresets.coolBalance.third
            }
            WhiteBalance.BLUE -> {
                gains[0] = WhitePointPresets.tintBalance.first
                gains[1] = WhitePointPresets.tintBalance.second
                gains[2] = WhitePointPresets.tintBalance.third
            }
            WhiteBalance.BLUE_RED -> {
                gains[0] = WhitePointPresets.neutralBalance.first
                gains[1] = WhitePointPresets.neutralBalance.second
                gains[2] = WhitePointPresets.neutralBalance.third
            }
            else -> {
                gains[0] = WhitePointPresets.identity.first
                gains[1] = WhitePointPresets.identity.second
                gains[2] = WhitePointPresets.identity.third
            }
        }

        // scale the gains to the fixed denominator of 256 used by the transform matrix
        gains[0] *= blackLevel
        gains[1] *= blackLevel
        gains[2] *= blackLevel

        // 3x3 color transform given as numerator / denominator pairs,
        // the numerators on the diagonal carry the red, green and blue gains
        val gainMatrix = intArrayOf(
            256, 256, 0, 256, 0,
            256, 0, 256, 256,

            256, 0, 256, 0, 256,
            0, 256, 256, 256
        )

        // toInt truncates, so each gain is kept in 1/256 steps: 1.5 becomes 384/256, and 0.7
        // becomes 179/256, about 0.699. Indices 0, 8 and 16 are the numerators of entries (0,0),
        // (1,1) and (2,2), and every off-diagonal numerator is 0.
        gainMatrix[0] = gains[0].toInt() // r
        gainMatrix[8] = gains[1].toInt() // g
        gainMatrix[16] = gains[2].toInt() // b

        // AWB is turned off so it cannot override the transform. The gains travel only inside the
        // matrix, and COLOR_CORRECTION_GAINS is not set on this path.
        builder.setCaptureRequestOption(
            CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF
        ).setCaptureRequestOption(
            CaptureRequest.COLOR_CORRECTION_MODE,
            CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX
        ).setCaptureRequestOption(
            CaptureRequest.COLOR_CORRECTION_TRANSFORM, ColorSpaceTransform(gainMatrix)
        )
    }

    /**
     * Apply the focus distance for auto focus mode or trigger the based on the AF (auto focus) modes
     * that supported on the device. (e.g. continuous picture, continuous video, auto ...)
     */
    private fun applyFocusDistance(
        info: Camera2CameraInfo, builder: CaptureRequestOptions.Builder, distance: LensDistance
    ) {
        // A device without the list is treated as supporting no AF mode, so AUTO then leaves AF
        // OFF.
        val afModes = info.getCameraCharacteristic(
            CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES
        ) ?: IntArray(0)

        var focusDistance: Float? = null
        // Stays OFF for every manual distance, so the lens uses the distance set below instead of
        // running AF.
        var autoFocusMode: Int = CameraMetadata.CONTROL_AF_MODE_OFF

        // LENS_FOCUS_DISTANCE is in diopters, and each case scales the stored reading. For
        // example, 0.5 gives 1.0 for MIN, 2.0 for FAR, 0.5 for the else case, and MAX keeps 0.5.
        when (distance) {
            LensDistance.MIN -> {
                focusDistance = captureData.lensDistance * 2.0f
            }
            LensDistance.FAR -> {
                focusDistance = captureData.lensDistance * 4.0f
            }
            LensDistance.MAX -> {
                // keep the current lens distance
                focusDistance = captureData.lensDistance
            }
            LensDistance.AUTO -> {
                // Prefers the AF mode stored at the last startChallenge call, then falls back in
                // the order below. If none is supported, the mode stays OFF and no focus distance
                // is set.
                if (afModes.contains(captureData.afMode)) { // configured AF mode
                    autoFocusMode = captureData.afMode
                } else if (afModes.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) { // continuous picture
                    autoFocusMode = CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                } else if (afModes.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) { // continuous video
                    autoFocusMode = CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                } else if (afModes.contains(CameraCharacteristics.CONTROL_AF_MODE_AUTO)) { // auto
                    autoFocusMode = CameraCharacteristics.CONTROL_AF_MODE_AUTO
                }
            }
            else -> {
                focusDistance = captureData.lensDistance * 1.0f
            }
        }

        // configures the AF mode
        builder.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, autoFocusMode)

        // auto focus operation
        focusDistance?.let { builder.setCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE, it) }

        autoFocusMode.let {
            // AUTO mode gets an explicit trigger to start a scan, while the continuous modes get
            // none.
            if (it == CameraMetadata.CONTROL_AF_MODE_AUTO) {
                builder.setCaptureRequestOption(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START
                )
            }
        }
    }

    companion object {
        /**
         * Tag used by this class's log output.
         */
        private const val TAG = "DefaultCameraX"
    }
}
