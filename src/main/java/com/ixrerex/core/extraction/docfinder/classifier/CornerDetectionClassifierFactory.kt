/*
 * Creates corner-detection classifiers from a model buffer and thread count, with input size
 * defaulting to the classifier's 224 by 224.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import java.nio.ByteBuffer

internal interface CornerDetectionClassifierFactory {

    fun generate(
        tfliteModel: ByteBuffer,
        numThreads: Int,
        inputImageSizeX: Int = CornerDetectionClassifier.IMAGE_SIZE_X,
        inputImageSizeY: Int = CornerDetectionClassifier.IMAGE_SIZE_Y,
    ): CornerDetectionClassifierInterface
}
