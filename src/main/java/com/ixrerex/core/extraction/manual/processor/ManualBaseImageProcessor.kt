package com.ixrerex.core.extraction.manual.processor

import android.graphics.Bitmap
import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.ProcessorParameterInterface
import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.core.processor.SingleImageProcessorBase
import com.ixrerex.core.processor.base.BaseProcessorConfig

import ixrerex.core.FrameProcessor
import ixrerex.core.ManualParameters

/**
 * Base processor that returns a picture as soon as "takeImage" has been called
 */
class ManualBaseImageProcessor(config: BaseProcessorConfig) : SingleImageProcessorBase<BaseProcessorConfig, ProcessorImage.BaseImage>(config), FrameProcessor {
    /**
     * Frames for this processor are requested at UHD resolution.
     */
    override val uhdImageRequired = true

    // takeImage is read from ManualParameters, any other parameter type counts as false
    override fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface
    ): ProcessorState = when (parameterInterface) {
        is ManualParameters -> process(bitmap, cameraSettings, extractionArea, metadata, parameterInterface.takeImage)
        else -> process(bitmap, cameraSettings, extractionArea, metadata, false)
    }

    /**
     * "processes" the image (well the image is NOT processed at all, simply returns a state)
     */
    override fun process(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        takeImage: Boolean
    ): ProcessorState {

        // Takes two calls to finish: the call with takeImage true returns TakePicture, and the
        // next call returns Finished whatever takeImage is. Finished is never changed here, so
        // later calls keep returning it.
        if (currentState is ProcessorState.TakePicture) {
            // if the current state is TakePicture we need to finish this processor,
                // so next processor is skipped the currentState will only be consumed when process() is called!
            currentState = ProcessorState.Finished()
        } else if (takeImage) {
                // an image was requested -> switch to TakePicture state to finish processing
            currentState = ProcessorState.TakePicture()
        }
        // With takeImage false and no pending TakePicture, the state is returned unchanged, so the
        // processor keeps waiting.
        return currentState
    }
}
