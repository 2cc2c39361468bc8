/*
 * Default factory that builds a CornerDetectionClassifier, passing the model buffer, thread count
 * and input size through unchanged.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import java.nio.ByteBuffer

internal class DefaultCornerDetectionClassifierFactory : CornerDetectionClassifierFactory {
    override fun generate(
        tfliteModel: ByteBuffer,
        numThreads: Int,
        inputImageSizeX: Int,
        inputImageSizeY: Int,
    ): CornerDetectionClassifierInterface {
        return CornerDetectionClassifier(tfliteModel, numThreads, inputImageSizeX, inputImageSizeY)
    }
}
