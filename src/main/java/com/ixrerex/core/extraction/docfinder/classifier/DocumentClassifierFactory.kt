/*
 * Creates document classifiers from a model buffer, thread count and threshold model, with input
 * size defaulting to 224 by 224; construction may throw IOException or JSONException.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import com.ixrerex.core.extraction.docfinder.models.ThresholdModel
import java.io.IOException
import java.nio.ByteBuffer
import org.json.JSONException

internal interface DocumentClassifierFactory {

    @Throws(IOException::class, JSONException::class)
    fun generate(
        tfliteModel: ByteBuffer,
        numThreads: Int,
        thresholdModel: ThresholdModel,
        inputImageSizeX: Int = DocumentClassifier.IMAGE_SIZE_X,
        inputImageSizeY: Int = DocumentClassifier.IMAGE_SIZE_Y,
    ): DocumentClassifierInterface
}
