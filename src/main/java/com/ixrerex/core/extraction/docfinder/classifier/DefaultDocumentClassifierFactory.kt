/*
 * Default factory that builds a DocumentClassifier from the model buffer, thread count, threshold
 * model and input size; the IOException and JSONException declared by that constructor propagate
 * to the caller unchanged.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import com.ixrerex.core.extraction.docfinder.models.ThresholdModel
import java.io.IOException
import java.nio.ByteBuffer
import org.json.JSONException

internal class DefaultDocumentClassifierFactory : DocumentClassifierFactory {
    @Throws(IOException::class, JSONException::class)
    override fun generate(
        tfliteModel: ByteBuffer,
        numThreads: Int,
        thresholdModel: ThresholdModel,
        inputImageSizeX: Int,
        inputImageSizeY: Int,
    ): DocumentClassifierInterface {
        return DocumentClassifier(tfliteModel, numThreads, thresholdModel, inputImageSizeX, inputImageSizeY)
    }
}
