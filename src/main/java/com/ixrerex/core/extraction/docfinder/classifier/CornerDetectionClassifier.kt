/*
 * Runs a corner-detection model on a bitmap and returns its eight raw output values as
 * recognitions labelled "0" to "7". The inherited bitmap conversion fills the input buffer,
 * runInference writes into the shared cornerOutput array, and recognizeImage then copies that
 * array into a fresh list. The log format reads the values as x and y pairs for the top-left,
 * top-right, bottom-right and bottom-left corners.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import android.graphics.Bitmap
import com.ixrerex.commons.log.Log
import java.nio.ByteBuffer
import java.util.Locale

internal class CornerDetectionClassifier(tfliteModel: ByteBuffer, numThreads: Int,
                                         inputImageSizeX: Int = IMAGE_SIZE_X, inputImageSizeY: Int = IMAGE_SIZE_Y
) : Classifier(tfliteModel, numThreads, inputImageSizeX, inputImageSizeY), CornerDetectionClassifierInterface {

    companion object {
        internal const val IMAGE_SIZE_X: Int = 224
        internal const val IMAGE_SIZE_Y: Int = 224

        private const val TAG = "CornerDetectionClassifier"

        private val cornerIndexRange = 0..7
    }

    /**
     * Single-row output buffer of shape [1][8], reused by every inference; when a run throws or
     * the interpreter is null, it still holds the previous values, which recognizeImage then
     * returns.
     */
    private val cornerOutput: Array<FloatArray> = Array(1) { FloatArray(8) }

    override val currentModelType: ModelType = ModelType.CORNER_DETECTION

    /**
     * Synchronized because the input buffer and cornerOutput are shared between calls; an inactive
     * classifier returns an empty list.
     */
    @Synchronized
    override fun recognizeImage(bitmap: Bitmap): List<Recognition> = ArrayList<Recognition>().also { resultList ->
        if (isActive()) {
            convertBitmapToByteBuffer(bitmap)

            val startTime = System.currentTimeMillis()
            runInference()

            Log.v(TAG, "Running inference took " + (System.currentTimeMillis() - startTime) + "ms")

            // add new recognitions to list
            for (n in cornerIndexRange) {
                resultList.add(Recognition("$n", confidence = cornerOutput[0][n]))
            }
        }
    }

    override fun runInference() {
        try {
            tflite?.run(imgData, cornerOutput)

            val result = String.format(
                Locale.US, "TL(%f, %f), TR(%f, %f), BR(%f, %f), BL(%f, %f)",
                cornerOutput[0][0], cornerOutput[0][1],
                cornerOutput[0][2], cornerOutput[0][3],
                cornerOutput[0][4], cornerOutput[0][5],
                cornerOutput[0][6], cornerOutput[0][7],
            )

            Log.v(TAG, result)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Error on running inference", e)
        }
    }
}
