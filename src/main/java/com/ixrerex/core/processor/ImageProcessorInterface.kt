/*
 * Contract of a frame-by-frame capture step. Callers test checkRequirements against the camera
 * settings. They then pass each frame's bitmap to process, with the settings, the extraction area,
 * the metadata and the parameters, and get a state back. getState returns a state without a frame,
 * and uhdImageRequired tells the camera which resolution to deliver.
 */
package com.ixrerex.core.processor

import android.graphics.Bitmap
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame

/**
 * A step of image capture that turns each frame into a [ProcessorState].
 */
interface ImageProcessorInterface {
    /** The image the processor works towards. */
    val image: ProcessorImage

    /** Whether frames must come at the highest resolution. */
    val uhdImageRequired: Boolean

    fun checkRequirements(cameraSettings: CameraSettings): Boolean

    fun getState(): ProcessorState

    fun reset()

    fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface
    ): ProcessorState
}
