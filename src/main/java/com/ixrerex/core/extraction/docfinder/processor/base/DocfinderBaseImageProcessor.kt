/*
 * Decides, frame by frame, whether a detected document is placed well enough to capture. It moves
 * through alignment states until it returns TakePicture, and it returns Finished on the next
 * frame. Each call refreshes baseImageData with the corners and rotation guidance. It then checks,
 * in order, corner validity, position, edge lengths, inside angles, horizontal alignment and
 * movement between frames. lastCorners and the hold-still timestamp carry state between calls, and
 * any failed check resets the timestamp.
 */
package com.ixrerex.core.extraction.docfinder.processor.base

import android.graphics.Bitmap
import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.data.document.CornerPoints
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.core.processor.SingleImageProcessorBase
import com.ixrerex.core.processor.alignment.AlignmentConfig
import com.ixrerex.core.processor.alignment.AlignmentProcessorInterface
import com.ixrerex.core.processor.alignment.AlignmentProcessorState
import com.ixrerex.core.processor.base.BaseProcessorConfig

class DocfinderBaseImageProcessor constructor(
    config: BaseProcessorConfig,
    private val alignmentConfig: AlignmentConfig
) : SingleImageProcessorBase<BaseProcessorConfig, ProcessorImage.BaseImage>(config), AlignmentProcessorInterface {

    override val uhdImageRequired: Boolean = true

    private var lastCorners = CornerPoints()
    /**
     * Tolerance is converted from radians to degrees once, at construction, and later copies keep
     * that value.
     */
    var baseImageData: BaseImageData = BaseImageData(
        rotationTolerance = Math.toDegrees(alignmentConfig.docfinderSettingsModel.rotationTolerance.toDouble())
    )
        private set

    override fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        corners: CornerPoints
    ): ProcessorState {
        // The frame after TakePicture finishes without any checks. It only records its corners and
        // turns off the guide and rotate prompts.
        if (currentState is ProcessorState.TakePicture) {
            baseImageData = baseImageData.copy(corners = corners, sendRotateUpdate = false, showGuideOverlay = false)
            val state = ProcessorState.Finished()
            currentState = state
            return state
        }

        // The triple's first value gates capture below, its second drives the rotate prompt and
        // its third is the stored angle.
        val checkHorizontal =
            corners.checkHorizontal(baseImageData.rotationTolerance, baseImageData.rotationThreshold)
        val isHorizontal = checkHorizontal.first
        baseImageData = baseImageData.copy(
            corners = corners,
            sendRotateUpdate = checkHorizontal.second,
            rotationAngle = checkHorizontal.third
        )

        // Are corners valid?
        if (!corners.isValid()) {
            lastCorners = CornerPoints()
            resetHoldStillTimestamp()
            currentState = AlignmentProcessorState.CenterId
            return currentState
        }

        val state = checkDocumentPosition(
            alignmentConfig, corners, cameraSettings,
            extractionArea, metadata.isPortrait, true
        )
        // This is reached only with valid corners, so the guide shows for every position result,
        // passing or not.
        baseImageData = baseImageData.copy(showGuideOverlay = true)

        if (state !is AlignmentProcessorState.Valid) {
            lastCorners = corners
            resetHoldStillTimestamp()
            currentState = state
            return state
        } else if (corners.checkEdgeLength() && corners.checkInsideAngles() && isHorizontal) {
            val widthMoved: Float
            widthMoved = corners.run { maxOf(topEdge, leftEdge) }
            // Too much movement since the last frame compared to the document size
            if (widthMoved * 0.1f <= lastCorners.averageDistance(corners)) {
                lastCorners = corners
                resetHoldStillTimestamp()
                currentState = AlignmentProcessorState.Invalid
                return currentState
            } else {
                // lastCorners is not updated on this path, so the shift is measured from the frame
                // before the steady run began.
                currentState = if (shouldHoldStill(image.holdStillTime)) {
                    ProcessorState.HoldStill(image.holdStillTime)
                } else {
                    ProcessorState.TakePicture()
                }
                return currentState
            }
        } else {
            lastCorners = corners
            resetHoldStillTimestamp()
            currentState = AlignmentProcessorState.HoldStraight
            return currentState
        }
    }
}
