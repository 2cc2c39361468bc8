/*
 * Maps a document's detected corners to an alignment state. It first compares the document's size
 * against the extraction area relative to the preview. It may then compare against an absolute
 * minimum size.
 */
package com.ixrerex.core.processor.alignment

import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.core.data.document.CornerPoints
import com.ixrerex.core.processor.CornerPointImageProcessorInterface

interface AlignmentProcessorInterface : CornerPointImageProcessorInterface {

    fun checkDocumentPosition(
        config: AlignmentConfig,
        corners: CornerPoints,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        isPortrait: Boolean,
        checkAbsoluteIDSize: Boolean
    ): AlignmentProcessorState {
        // The relative check uses the margins and minAllowedRatio. A result of 0 means the
        // document passed.
        var compareResult = corners.compareCornersRelativeToPreview(
            isPortrait,
            extractionArea,
            config.horizontalMargin,
            config.verticalMargin,
            config.docfinderSettingsModel.minAllowedRatio
        )

        // The absolute size check runs only when the relative check passed, the caller asks for it
        // and a minimum size is set. A relative result of -1 or 1 is therefore never overridden.
        if (compareResult == 0 && checkAbsoluteIDSize && !config.docfinderSettingsModel.minDetectionSize.isEmpty) {
            compareResult = corners.compareCornersAbsoluteToPreview(
                isPortrait,
                extractionArea,
                cameraSettings,
                config.docfinderSettingsModel.minDetectionSize,
                config.horizontalMargin,
                config.verticalMargin
            )
        }

        // -1: document too small in the preview, 1: document too large, anything else: fits
        return when (compareResult) {
            -1 -> {
                AlignmentProcessorState.MoveCloser
            }
            1 -> {
                AlignmentProcessorState.TooClose
            }
            else -> {
                AlignmentProcessorState.Valid
            }
        }
    }
}
