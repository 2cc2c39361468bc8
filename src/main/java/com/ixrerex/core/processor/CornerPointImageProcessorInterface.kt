package com.ixrerex.core.processor

import android.graphics.Bitmap
import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.data.document.CornerPoints

/**
 * Processor that takes document corner points in addition to the frame.
 */
interface CornerPointImageProcessorInterface : ImageProcessorInterface {

    fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        corners: CornerPoints = CornerPoints()
    ): ProcessorState

    /**
     * Executes the frame processing algorithm and returns new scan state
     *
     * @param bitmap       frame bitmap
     * @param cameraSettings       specifies how the camera is oriented
     * @param extractionArea bounds of user scan area
     * @param metadata    frame metadata
     * @param parameterInterface processor parameters, corner points are taken from [CornerPointParameters]
     * @return new scan state
     */
    override fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface
    ): ProcessorState {
        // Parameters that are not CornerPointParameters fall back to empty CornerPoints instead of
        // failing.
        return process(
            bitmap = bitmap,
            cameraSettings = cameraSettings,
            extractionArea = extractionArea,
            metadata = metadata,
            corners = (parameterInterface as? CornerPointParameters)?.corners ?: CornerPoints()
        )
    }
}
