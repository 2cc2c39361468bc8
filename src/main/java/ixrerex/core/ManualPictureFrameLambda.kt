/*
 * Handles one camera frame for a manual picture client according to the processor's state. On a
 * TakePicture state it publishes the captured bitmap as an image extraction result, center-cropped
 * when an output size is given, and a pending high-resolution request can end the call there. Any
 * state other than Finished then sets the client result to false, while Finished asks the image
 * processor handler to finish the current processor and publishes the result on success.
 */
package ixrerex.core

import android.graphics.Bitmap
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.utils.crop
import com.ixrerex.commons.utils.getCenterCropRoi
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.manual.ManualPictureClient
import com.ixrerex.core.extraction.result.ImageExtractionResult
import com.ixrerex.core.processor.ImageProcessorInterface
import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.core.util.getQA
import kotlin.jvm.internal.Ref

internal suspend fun ManualPictureFrameLambda(
    client: ManualPictureClient,
    frame: Frame,
    settings: CameraSettings,
    cropRect: Rect,
    image: Ref.ObjectRef<Bitmap>,
    highResImage: Ref.BooleanRef,
    processorState: ProcessorState?,
    processor: ImageProcessorInterface<out Any?>,
    uiThread: Boolean,
) {

    if(uiThread){
        client.publishState(processorState,processor.image)
    }

    if(processorState is ProcessorState.TakePicture) {
        val processorImage = processor.image
        getQA()

        val state: Int
        val outputSize = processorState.outputSize
        // With an output size the crop is saved as a debug image and highResImage is left as it
        // is; without one the full image is saved and highResImage is cleared.
        val bitmap = if (outputSize != null) {
            state = ExtractionUpdateState.saveDebugImage
            image.element.crop(image.element.getCenterCropRoi(outputSize))
        } else {
            state = ExtractionUpdateState.saveImage
            highResImage.element = false
            image.element
        }

        val result = ImageExtractionResult(bitmap, client.configuredPart, processorImage.classifier, processorState.batchId, processorState.imageMetadata, frame.metadata.cameraConnectionData,)
        client.publishUpdate(ExtractionUpdateInterface.build(state, result))
        // Returning here skips the Finished check, so client.result is left untouched for this
        // frame.
        if (client.centerCropExtractionArea && processor.uhdImageRequired && client.requestHighResolutionImage())
            return
    }

    if(processorState !is ProcessorState.Finished){
        client.result = false
        return
    }

    val state = client.imageProcessorHandler.finishCurrentProcessor()

    when(state){
        true -> {
            client.result = true
            client.publishResult(null)
        }
        else -> client.result = false
    }
}
