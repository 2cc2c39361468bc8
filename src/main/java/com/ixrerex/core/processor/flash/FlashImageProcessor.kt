/*
 * Runs a flash-on then flash-off capture sequence one frame at a time. process hands each frame to
 * processFrame, which reduces it to a FlashFrame (an exposure-derived lux plus an average-colour
 * intensity) and appends it to a shared FlashProcessingResult. internalProcess then picks the next
 * state from currentState. In order, the flash is switched on, a colour spike against a reference
 * frame is awaited, metering is requested, lux is left to settle and a picture is taken. The spike
 * and settle steps then repeat with the flash off before Finished hands back the result.
 * requestedState, captureTime and colorSpikeTime carry the phase from one call to the next.
 */
package com.ixrerex.core.processor.flash

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.MeteringConfig
import com.ixrerex.commons.log.Log
import com.ixrerex.core.enums.FlashState
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.ProcessorParameterInterface
import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.core.processor.ProcessorState.Finished
import com.ixrerex.core.processor.ProcessorState.Processing
import com.ixrerex.core.processor.ProcessorState.RequestMetering
import com.ixrerex.core.processor.ProcessorState.Skip
import com.ixrerex.core.processor.ProcessorState.TakePicture
import com.ixrerex.core.processor.SingleImageProcessorBase
import com.ixrerex.core.processor.flash.FlashProcessorState.Flash
import com.ixrerex.core.toolkit.DefaultToolkitProvider
import com.ixrerex.core.toolkit.ToolkitProviderInterface
import com.ixrerex.sdk.enums.IxrerexFlashState

import ixrerex.core.ColorSpikeState
import ixrerex.core.FlashFrame
import ixrerex.core.FlashProcessingResult
import ixrerex.core.LuxStabilizationState

import kotlin.math.abs

class FlashImageProcessor(
    config: FlashProcessorConfig,
    private var flashRetryCounter: Int = 3,
    private val toolkitProvider: ToolkitProviderInterface = DefaultToolkitProvider()
) : SingleImageProcessorBase<FlashProcessorConfig, ProcessorImage.FlashImage>(config) {
    /**
     * All steps share this object: frames accumulate here, and the measured durations are written
     * into it before it is passed to Finished.
     */
    private val result = FlashProcessingResult()
    /**
     * Holds -1 until a spike is detected; it is set on each detected spike and is the start point
     * for lux adaption timing.
     */
    private var colorSpikeTime = -1L
    /**
     * Timestamp of the frame at which the picture was taken; it picks out the reference frame for
     * the flash-off phase.
     */
    private var captureTime = -1L
    /**
     * Marks the active flash phase, which chooses the reference frame and decides whether the
     * colour shift duration is recorded.
     */
    private var requestedState = IxrerexFlashState.OFF

    /**
     * @param bitmap          bitmap with camera frame
     * @param cameraSettings  current camera settings
     * @param extractionArea  extraction area
     * @param metadata        frame meta data
     * @param parameterInterface getter interface for processor's specific parameters
     * @return the resulting ProcessorState
     */
    override fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface
    ): ProcessorState =
        internalProcess(processFrame(bitmap, metadata)).also {
            // Processing results are not stored, so currentState keeps the last meaningful state
            // and the same branch is evaluated again on the next frame.
            if (it != Processing) currentState = it
        }

    /**
     * The processor applies only to cameras whose capabilities report a flash.
     */
    override fun checkRequirements(cameraSettings: CameraSettings): Boolean = cameraSettings.capabilities.hasFlash

    /**
     * Lux example: aperture 2.0, shutter speed 0.01 and ISO 100 give 4.0 / 1.0 = 4.0; a
     * non-positive ISO or shutter speed gives 0.0 and avoids division by zero.
     */
    private fun processFrame(bitmap: Bitmap, metadata: Frame.Metadata): FlashFrame =
        (if (metadata.iso > 0 && metadata.shutterSpeed > 0)
            (metadata.aperture * metadata.aperture / (metadata.shutterSpeed * metadata.iso)).toDouble()
        else 0.0)
            .let { lux ->
                val color = try {
                    toolkitProvider.create().use {
                        it.averageColor(bitmap, null)
                    }
                } catch (exception: Exception) {
                    // A failed colour measurement becomes 0, so the frame's intensity is 0.0 and
                    // it cannot produce a ratio-based spike.
                    Log.printStackTrace(exception)
                    0
                }
                // Intensity is the plain RGB mean; for example, red 90, green 120 and blue 150
                // give 120.0.
                FlashFrame(
                    color = color,
                    intensity = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0,
                    lux = lux,
                    metadata = metadata
                )
            }.also { flashFrame ->
                result.frames.add(flashFrame)
            }

    /**
     * Restores the per-run fields; the retry counter goes back to 3 whatever value was passed to
     * the constructor.
     */
    override fun reset() {
        super.reset()
        flashRetryCounter = 3
        colorSpikeTime = -1
        captureTime = -1
        requestedState = IxrerexFlashState.OFF
    }

    /**
     * A Flash state is handled before the start check, while ColorSpikeState and the later states
     * are checked only after it; right after TakePicture, the next frame switches the flash off.
     */
    private fun internalProcess(frame: FlashFrame): ProcessorState = when {
        currentState is TakePicture -> {
            requestedState = IxrerexFlashState.OFF
            Flash(
                requestedState
            )
        }

        currentState is Flash -> handleColorSpikeDetection(frame)
        imageStarted && shouldStart() -> {
            requestedState = IxrerexFlashState.ON
            Flash(
                requestedState
            )
        }

        currentState is ColorSpikeState -> handleColorSpikeDetection(frame)
        // Once metering has been requested, the next frame moves straight on to waiting for lux to
        // settle.
        currentState is RequestMetering -> LuxStabilizationState
        currentState is LuxStabilizationState -> handleLuxStabilization(frame)
        else -> Processing
    }

    /**
     * While no reference frame exists, the processor keeps waiting in ColorSpikeState.
     */
    private fun handleColorSpikeDetection(currentFrame: FlashFrame): ProcessorState =
        getReferenceFrame()?.let { referenceFrame ->
            if (isColorSpikeDetected(currentFrame, referenceFrame)) {
                colorSpikeTime = currentFrame.metadata.timestamp
                if (requestedState == IxrerexFlashState.ON) {
                    // Only the flash-on phase records how long the colour took to shift after the
                    // reference frame.
                    result.flashColorShiftDuration = currentFrame.metadata.timestamp - referenceFrame.metadata.timestamp
                }
                RequestMetering(
                    MeteringConfig.Builder().apply {
                        point(0.5f, 0.5f, 1.0f, 1.0f)
                        mode(true)
                    }.build()
                )
            } else ColorSpikeState
        } ?: ColorSpikeState

    private fun getReferenceFrame(): FlashFrame? =
        when (requestedState) {
            IxrerexFlashState.ON -> result.frames.firstOrNull()
            IxrerexFlashState.OFF -> result.frames.firstOrNull { it.metadata.timestamp == captureTime }
        }

    private fun isColorSpikeDetected(
        currentFrame: FlashFrame,
        referenceFrame: FlashFrame
    ): Boolean {
        // Relative change example: reference intensity 100 and current 130 give 0.3, which counts
        // as a spike if the threshold is 0.2.
        return when {
            // Once the timeout has passed since the reference frame, a spike is assumed even if
            // the colour barely changed.
            currentFrame.metadata.timestamp - referenceFrame.metadata.timestamp > config.image.settings.flashDetection.timeout -> true
            currentFrame.intensity <= 0.0 || referenceFrame.intensity <= 0.0 -> false
            else -> abs((currentFrame.intensity / referenceFrame.intensity) - 1) > config.image.settings.flashDetection.colorShiftThreshold
        }
    }


    private fun handleLuxStabilization(currentFrame: FlashFrame): ProcessorState =
        getReferenceFrame()?.let { referenceFrame ->
            when {
                // Requires both a minimum time since the reference frame and settled lux;
                // imageStarted is true only in the flash-on phase, because takePicture clears it.
                currentFrame.metadata.timestamp - referenceFrame.metadata.timestamp >= image.settings.minimumCaptureTime &&
                        isLuxStabilized(currentFrame) -> when (imageStarted) {
                    true -> {
                        // Measured from the detected spike to the frame at which lux settled.
                        result.flashLuxAdaptionDuration = currentFrame.metadata.timestamp - (colorSpikeTime)
                        takePicture(currentFrame)
                    }
                    else -> {
                        Finished("FRONT_WITH_FLASH", result)
                    }
                }
                else -> LuxStabilizationState
            }
        } ?: LuxStabilizationState

    private fun isLuxStabilized(currentFrame: FlashFrame): Boolean {
        val timeSinceColorSpike = currentFrame.metadata.timestamp - colorSpikeTime

        // Lux is never judged inside the time window after the spike, and it counts as settled
        // once the adaption timeout has passed.
        return when {
            timeSinceColorSpike < config.image.settings.flashAdaption.luxTimeWindow -> false
            timeSinceColorSpike > config.image.settings.flashAdaption.timeout -> true
            else -> checkLuxVariationStability(currentFrame)
        }
    }

    // Compares the current lux against the latest frame lying outside the lux time window
    private fun checkLuxVariationStability(currentFrame: FlashFrame): Boolean {
        val oldFrame =
            result.frames.findLast { currentFrame.metadata.timestamp - it.metadata.timestamp > config.image.settings.flashAdaption.luxTimeWindow }
        val maxLux = oldFrame?.lux?.takeIf { lux -> lux > 0.0 }

        // Example: older lux 4.0 and current 4.2 give 0.05, which is stable if below the
        // threshold; a missing or non-positive older lux counts as unstable.
        return maxLux != null && abs((currentFrame.lux / maxLux) - 1) < config.image.settings.flashAdaption.luxThreshold
    }

    private fun takePicture(currentFrame: FlashFrame): ProcessorState =
        currentFrame.metadata.run {
            when {
                // The frame must report the flash as on and its state as FIRED or UNAVAILABLE;
                // otherwise the start is retried until flashRetryCounter runs out, and then the
                // result is Skip.
                !isFlashOn || (flashState != FlashState.FIRED && flashState != FlashState.UNAVAILABLE) -> {
                    when {
                        flashRetryCounter <= 0 -> Skip
                        else -> {
                            // Uses up one retry, resets the start through resetStart and
                            // shouldStart, and returns Processing, which process does not store.
                            flashRetryCounter--
                            resetStart()
                            shouldStart()
                            Processing
                        }
                    }
                }
                else -> {
                    // Clearing imageStarted sends the next lux stabilization to Finished, and
                    // captureTime marks the reference frame for the flash-off spike.
                    imageStarted = false
                    captureTime = currentFrame.metadata.timestamp
                    flashRetryCounter = 3
                    TakePicture("FRONT_WITH_FLASH")
                }
            }
        }
}
