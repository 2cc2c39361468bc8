/*
 * Steps through a list of challenge images: for each one it applies the image's capture settings,
 * waits until the measured frame differs enough from a reference frame, then takes or skips a
 * picture, restores neutral settings and waits until measurements come back near the reference.
 * Every call measures the bitmap's average color and fast standard deviation with a toolkit, wraps
 * them in a CameraChallengeFrame and appends it to a shared result, whose first frame is the
 * reference for all comparisons. State carried between calls is image, imageStarted, nextImage and
 * currentState; process stores its returned state in currentState, which the next call reads.
 * checkRequirements stores camera capabilities in the result, and a capability the camera lacks
 * ends the matching wait at once.
 */
package com.ixrerex.core.processor.challenge

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.commons.camera.ExposureLevel
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.LensDistance
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.camera.WhiteBalance
import com.ixrerex.commons.log.Log
import com.ixrerex.core.processor.MultiImageProcessorBase
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.ProcessorParameterInterface
import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.core.toolkit.DefaultToolkitProvider
import com.ixrerex.core.toolkit.ToolkitProviderInterface

/**
 * Processor holds logic for processing of camera challenge images.
 * Data is acquired from ToolkitInterface.
 *
 * @property config - defines camera challenge images and settings
 * @property toolkitProvider - provides the toolkit used for getting image information
 */
class CameraChallengeImageProcessor(
    config: CameraChallengeProcessorConfig,
    private val toolkitProvider: ToolkitProviderInterface = DefaultToolkitProvider()
) : MultiImageProcessorBase<CameraChallengeProcessorConfig, ProcessorImage.ChallengeImage>(config) {

    companion object {
        /**
         * Batch tag passed with every TakePicture and Finished state this processor returns.
         */
        const val BATCH_ID = "CAMERA_CHALLENGE"
    }

    /**
     * Collects every frame from all images; reset clears the frames but keeps the stored
     * capabilities.
     */
    private val result = CameraChallengeResult(config.cameraChallengeData.classifier)

    /**
     * Builds neutral settings for the one dimension the current image changes, checked in the
     * order exposure, distance, white balance, which matches the order of the checks in process.
     * For example, an image with level OVER_EXPOSED yields CaptureSettings(ExposureLevel.DEFAULT),
     * leaving the other arguments at their defaults.
     */
    private fun buildCaptureSettings(): CaptureSettings {
        return when {
            image.settings.level != ExposureLevel.AUTO -> CaptureSettings(ExposureLevel.DEFAULT)
            image.settings.distance != LensDistance.AUTO -> CaptureSettings(distance = LensDistance.DEFAULT)
            image.settings.whiteBalance != WhiteBalance.AUTO -> CaptureSettings(whiteBalance = WhiteBalance.DEFAULT)
            else -> CaptureSettings()
        }
    }

    /**
     * Inside process a frame is always added before any comparison, so there this is never null,
     * and on the very first call the reference is that call's own frame.
     */
    private fun getFirstFrame(): CameraChallengeFrame? = result.frames.getOrNull(0)

    /**
     * Always accepts the camera; stores a copy of the capabilities so the later checks use the
     * values seen at this call.
     */
    override fun checkRequirements(cameraSettings: CameraSettings): Boolean = true.also {
        result.capabilities = cameraSettings.capabilities.copy()
    }

    override fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface
    ): ProcessorState {
        // These stay at zero if the toolkit throws, so a failed measurement is recorded as black
        // with zero deviation rather than skipped.
        var color = 0
        var colorTime = 0L
        var deviation = 0.0
        var deviationTime = 0L
        try {
            // use closes the toolkit after both measurements, and also when one of them throws.
            toolkitProvider.create().use { toolkit ->
                val colorTimeStartedAt = System.currentTimeMillis()
                color = toolkit.averageColor(bitmap, null)
                colorTime = System.currentTimeMillis() - colorTimeStartedAt

                val deviationTimeStarterAt = System.currentTimeMillis()
                deviation = toolkit.standardDeviationFast(bitmap, null)
                deviationTime = System.currentTimeMillis() - deviationTimeStarterAt
            }
        } catch (e: Exception) {
            // The exception is logged and swallowed so the state machine continues with the zero
            // defaults.
            Log.printStackTrace(e)
        }

        // Every frame starts as SETUP; state and settings are vars so the branches below can
        // relabel it.
        val frame = CameraChallengeFrame(
            classifier = image.classifier,
            color = color,
            colorTime = colorTime,
            deviation = deviation,
            deviationTime = deviationTime,
            settings = image.settings,
            metadata = metadata,
            state = CameraChallengeState.SETUP
        )

        // Added before the branch checks so that getFirstFrame has a value on the first call.
        result.frames.add(frame)

        // Branch order matters: the first condition that holds decides the returned state.
        return when {
            // Entered on the call right after a picture was taken or skipped: the frame is marked
            // as cool-down and neutral settings are applied while the cool-down timer starts.
            !imageStarted && (currentState is ProcessorState.TakePicture || currentState is ProcessorState.Skip) -> {
                frame.state = CameraChallengeState.COOL_DOWN
                frame.settings = buildCaptureSettings()

                startCoolDown()
                CameraChallengeProcessorState.ApplyCaptureSettings(buildCaptureSettings())
            }
            // During the cool-down window this run block returns whether to keep waiting; if no
            // dimension differs from AUTO, waitForCoolDown stays true for the whole window.
            !imageStarted && shouldCoolDown(image.holdStillTime) && run {
                var waitForCoolDown = true

                // check common values before performing detailed checks
                if (image.settings.level != ExposureLevel.AUTO) {

                    // use the first frame as reference to compare exposure
                    getFirstFrame()?.color?.let { colorRef ->

                        // get luminance
                        val rLuminance = (Color.red(colorRef) + Color.green(colorRef) + Color.blue(colorRef)) / 3
                        // Integer mean of the three channels; for example, a reference of
                        // (200,100,0) gives 100, and with coolDownThreshold 0.1 an over-exposed
                        // image stops waiting once sLuminance is at most 110.
                        val sLuminance = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3

                        when {
                            // Without exposure control no change can be expected, so the wait
                            // ends.
                            !result.capabilities.canAdjustExposure -> waitForCoolDown = false
                            image.settings.level == ExposureLevel.OVER_EXPOSED -> {
                                // wait until the overexposure is gone
                                if (sLuminance <= rLuminance * (1.0 + image.coolDownThreshold))
                                    waitForCoolDown = false
                            }
                            image.settings.level == ExposureLevel.UNDER_EXPOSED -> {
                                // wait until the underexposure is gone
                                if (sLuminance >= rLuminance * (1.0 - image.coolDownThreshold))
                                    waitForCoolDown = false
                            }
                        }
                    }
                } else if (image.settings.distance != LensDistance.AUTO) {

                    // use the first frame as reference to compare focus
                    getFirstFrame()?.deviation?.let { standardDeviationRef ->
                        val standardDeviation = deviation

                        when {
                            !result.capabilities.canAdjustFocus -> waitForCoolDown = false
                            image.settings.distance != LensDistance.AUTO -> {
                                // compare the standard deviation against the reference frame
                                if (standardDeviation >= standardDeviationRef * (1.0 - image.coolDownThreshold)) {
                                    waitForCoolDown = false
                                }
                            }
                        }
                    }
                } else if (image.settings.whiteBalance != WhiteBalance.AUTO) {

                    // use the first frame as reference to compare white balance
                    getFirstFrame()?.color?.let { colorRef ->
                        val color = color

                        when {
                            !result.capabilities.canAdjustWhiteBalance -> waitForCoolDown = false
                            // Every channel must lie within reference times (1 ± threshold); for
                            // example, red 100 with threshold 0.1 accepts 90 to 110, while a
                            // reference channel of 0 accepts only 0.
                            image.settings.whiteBalance != WhiteBalance.AUTO -> {
                                // check if colors are back within the cool down threshold
                                if ((Color.red(colorRef).toFloat() * (1f - image.coolDownThreshold)..Color.red(
                                        colorRef
                                    ).toFloat() * (1f + image.coolDownThreshold)).contains(
                                        Color.red(color).toFloat()
                                    ) && (Color.green(colorRef).toFloat() * (1f - image.coolDownThreshold)..Color.green(
                                        colorRef
                                    ).toFloat() * (1f + image.coolDownThreshold)).contains(
                                        Color.green(color).toFloat()
                                    ) && (Color.blue(colorRef).toFloat() * (1f - image.coolDownThreshold)..Color.blue(
                                        colorRef
                                    ).toFloat() * (1f + image.coolDownThreshold)).contains(
                                        Color.blue(color).toFloat()
                                    )
                                ) {
                                    // now we can stop waiting for cool down
                                    waitForCoolDown = false
                                }
                            }
                        }
                    }
                }

                waitForCoolDown
            } -> {
                frame.state = CameraChallengeState.COOL_DOWN
                frame.settings = buildCaptureSettings()

                // Keeps cooling down, with holdStillTime passed in the state.
                ProcessorState.CoolDown(image.holdStillTime)
            }
            // No image is active and none is left, so the collected result is handed back.
            !imageStarted && nextImage == null -> {
                frame.state = CameraChallengeState.COOL_DOWN
                frame.settings = buildCaptureSettings()

                ProcessorState.Finished(BATCH_ID, result)
            }
            // While an image is active and shouldStart() is false, each frame is tested for
            // whether the requested setting has visibly taken effect.
            imageStarted && !shouldStart() -> {

                var wait = true

                // check common values before performing detailed checks
                if (shouldHoldStill(image.holdStillTime)) {
                    if (image.settings.level != ExposureLevel.AUTO) {

                        // use the first frame as reference to compare exposure
                        getFirstFrame()?.color?.let { colorRef ->

                            // get luminance
                            val rLuminance = (Color.red(colorRef) + Color.green(colorRef) + Color.blue(colorRef)) / 3
                            // With setupThreshold 0.2 and reference luminance 100, overexposure is
                            // reached above 120 and underexposure below 80.
                            val sLuminance = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3

                            when {
                                !result.capabilities.canAdjustExposure -> wait = false
                                image.settings.level == ExposureLevel.OVER_EXPOSED -> {
                                    // we need to reach overexposure
                                    if (sLuminance > rLuminance * (1.0 + image.setupThreshold))
                                        wait = false
                                }
                                image.settings.level == ExposureLevel.UNDER_EXPOSED -> {
                                    // we need to reach underexposure
                                    if (sLuminance < rLuminance * (1.0 - image.setupThreshold))
                                        wait = false
                                }
                            }
                        }
                    } else if (image.settings.distance != LensDistance.AUTO) {

                        // use the first frame as reference to compare focus
                        getFirstFrame()?.deviation?.let { standardDeviationRef ->
                            val standardDeviation = deviation

                            when {
                                !result.capabilities.canAdjustFocus -> wait = false
                                image.settings.distance != LensDistance.AUTO -> {
                                    // compare the standard deviation against the reference frame
                                    if (standardDeviation < standardDeviationRef * (1.0 - image.setupThreshold)) {
                                        wait = false
                                    }
                                }
                            }
                        }
                    } else if (image.settings.whiteBalance != WhiteBalance.AUTO) {

                        // use the first frame as reference to compare white balance
                        getFirstFrame()?.color?.let { colorRef ->
                            val color = color

                            when {
                                !result.capabilities.canAdjustWhiteBalance -> wait = false
                                // The setting counts as applied when any single channel leaves
                                // reference times (1 ± setupThreshold); for example, red 100 with
                                // threshold 0.1 passes at 89 or 111.
                                image.settings.whiteBalance != WhiteBalance.AUTO -> {
                                    // check if colors differ more than the setup threshold
                                    if (!(Color.red(colorRef).toFloat() * (1f - image.setupThreshold)..Color.red(
                                            colorRef
                                        ).toFloat() * (1f + image.setupThreshold)).contains(
                                            Color.red(color).toFloat()
                                        ) || !(Color.green(colorRef).toFloat() * (1f - image.setupThreshold)..Color.green(
                                            colorRef
                                        ).toFloat() * (1f + image.setupThreshold)).contains(
                                            Color.green(color).toFloat()
                                        ) || !(Color.blue(colorRef).toFloat() * (1f - image.setupThreshold)..Color.blue(
                                            colorRef
                                        ).toFloat() * (1f + image.setupThreshold)).contains(
                                            Color.blue(color).toFloat()
                                        )
                                    ) {
                                        // now we can stop waiting
                                        wait = false
                                    }
                                }
                            }
                        }
                    }
                } else {
                    wait = false
                }

                // If the wait is over but shouldTakePicture is false, the result stays Processing
                // and the check repeats on the next frame.
                if (wait)
                    ProcessorState.Processing
                else if (shouldTakePicture()) {
                    // Clearing this routes the next call to the first branch, because currentState
                    // will then be TakePicture or Skip.
                    imageStarted = false

                    frame.state = CameraChallengeState.IMAGE_TAKEN
                    if (config.cameraChallengeData.takePicture) {
                        // Requests a 64 by 64 capture under this processor's batch tag.
                        ProcessorState.TakePicture(BATCH_ID, outputSize = Size(64, 64))
                    } else {
                        ProcessorState.Skip
                    }
                } else ProcessorState.Processing
            }
            else -> {
                // Reached when no image is active and another one exists, or when an active
                // image's shouldStart() is true; only the first case advances to the next image.
                if (!imageStarted) {
                    frame.state = CameraChallengeState.COOL_DOWN
                    frame.settings = buildCaptureSettings()

                    moveToNextImage()
                }

                // flag the start of the challenge on the first image's settings
                if (image == images.firstOrNull()) {
                    // This writes to the settings object that the image holds, so the flag stays
                    // set on that image after this call.
                    image.settings.startChallenge = true
                }
                // Starts the hold-still timer that shouldHoldStill later checks.
                startHoldStill()

                // Applies the current image's own settings, not the neutral ones.
                CameraChallengeProcessorState.ApplyCaptureSettings(image.settings)
            }
        }.also {
            // Stored so the next call can tell whether a picture was just taken or skipped.
            currentState = it
        }
    }

    override fun reset() {
        super.reset()

        // With the frames cleared, the next processed frame becomes the new reference.
        result.frames.clear()
    }
}
