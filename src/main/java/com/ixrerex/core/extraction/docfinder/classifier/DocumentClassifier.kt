/*
 * Classifies a document image with a multi-head model whose heads, such as country, type and side,
 * each pick one label. Setup reads the model's serving signature and metadata to pair every output
 * tensor index with a head name, its labels and a float buffer; a threshold file from metadata is
 * loaded when the supplied threshold model is empty. recognizeMultiHeadOutput fills the input,
 * runs inference into those buffers, takes each head's top label and resolves thresholds from the
 * country, type and side winners.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import android.graphics.Bitmap
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.docfinder.models.ResolvedThresholds
import com.ixrerex.core.extraction.docfinder.models.ThresholdModel
import java.io.IOException
import java.nio.ByteBuffer
import org.json.JSONException
import org.tensorflow.lite.support.metadata.MetadataExtractor

internal class DocumentClassifier @Throws(IOException::class, JSONException::class) constructor(
        tfliteModel: ByteBuffer, numThreads: Int,
        private val thresholdModel: ThresholdModel,
        inputImageSizeX: Int = IMAGE_SIZE_X, inputImageSizeY: Int = IMAGE_SIZE_Y
) : Classifier(tfliteModel, numThreads, inputImageSizeX, inputImageSizeY), DocumentClassifierInterface {

    companion object {
        internal const val IMAGE_SIZE_X: Int = 224
        internal const val IMAGE_SIZE_Y: Int = 224

        private const val TAG = "DocumentClassifier"
    }

    override val currentModelType: ModelType = ModelType.CLASSIFICATION

    private val labelsMap: MutableMap<String, Array<String>>
    /**
     * Head name to the output index under which its buffer is stored in classificationResultMap.
     */
    private val headOutputIndices: Map<String, Int>
    private var classificationResultMap: MutableMap<Int, Any>

    init {
        // Signature output keys of serving_default, or none when the interpreter is null.
        val outputTensorNames = tflite?.getSignatureOutputs("serving_default") ?: arrayOf()
        val outputTensorMapped = outputTensorNames
                .map { tflite?.getOutputTensorFromSignature(it, "serving_default") }
                .zip(outputTensorNames)

        val originalOutputTensors = MutableList(tflite?.outputTensorCount ?: 0) { tflite?.getOutputTensor(it) }
        // Reorders the signature keys into output tensor index order by matching tensor names, so
        // a key's position here is its tensor's index; tensors without a matching key are dropped,
        // which shifts later positions.
        val outputTensorsFromKeys = originalOutputTensors.map { originalTensor -> outputTensorMapped.firstOrNull { originalTensor?.name() == it.first?.name() }?.second }.filterNotNull()

        val headLabels: MutableMap<String, Array<String>> = mutableMapOf()
        val extractor = MetadataExtractor(tfliteModel)

        if (extractor.hasMetadata()) {
            // A head's labels come from the first associated file whose name contains the head
            // name, split on line breaks after trimming; heads without such a file get no labels
            // and are left out of every later map.
            outputTensorsFromKeys.forEach { headName ->
                val label = extractor.associatedFileNames
                        .firstOrNull { it.contains(headName) }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { extractor.getAssociatedFile(it).readBytes().toString(Charsets.UTF_8).trim().split("[\r\n]+".toRegex()) }
                        ?.toTypedArray()

                label?.let { headLabels.put(headName, it) }
            }

            if (thresholdModel.isEmpty()) {
                extractor.associatedFileNames
                        .firstOrNull { it.contains("threshold") }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { extractor.getAssociatedFile(it).readBytes().toString(Charsets.UTF_8) }
                        .also {
                            // Runs even when no threshold file is found, passing an empty string,
                            // and the fallback analytics event is recorded either way.
                            thresholdModel.fromModel(it ?: "")

                            Analytics.add(MobileEvents.misc("classifierOnDeviceThresholdsFallback"))
                        }
            }
        } else {
            Log.d(TAG, "Extractor doesn't have metadata")
        }
        labelsMap = headLabels
        headOutputIndices = headLabels.keys.associateWith { outputTensorsFromKeys.indexOf(it) }
        // The output buffers are keyed by output tensor index. Each buffer has shape [1][label count].
        classificationResultMap = headLabels.entries
                .associate { headOutputIndices.getValue(it.key) to arrayOf(FloatArray(it.value.size)) }
                .toMutableMap()
    }

    private fun findWinners(): Map<String, Pair<String, Float>> {
        return labelsMap.mapValues { getHighestConfidenceFor(it.key) }
    }

    private fun getHighestConfidenceFor(type: String): Pair<String, Float> {
        // Takes the largest score and its first index, so ties go to the lower index: [0.1, 0.7,
        // 0.2] with labels ID, P, DL gives P to 0.7. A NaN maximum equals no element, so the label
        // becomes "-".
        val topConfidence = getOutputMapFor(type).max()
        val topIndex = getOutputMapFor(type).indexOfFirst { it == topConfidence }.takeIf { it >= 0 }
        return (topIndex?.let { labelsMap[type]?.get(it) } ?: "-") to topConfidence
    }

    private fun getOutputMapFor(type: String) : FloatArray {
        val index = headOutputIndices[type] ?: -1
        if (index < 0) {
            return emptyOutput
        }

        if (!classificationResultMap.containsKey(index)) {
            return emptyOutput
        }

        // Reads row 0 of the [1][label count] buffer; an unknown head, a missing index or a buffer
        // of another type yields emptyOutput.
        return (classificationResultMap[index] as? Array<FloatArray>)?.firstOrNull() ?: emptyOutput
    }

    private fun getResultEntries(winners: Map<String, Pair<String, Float>>, thresholds: ResolvedThresholds) = winners.map {
        DocumentClassifierResult.Entry(it.key, it.value.first, it.value.second, thresholds.forKey(it.key))
    }

    override fun recognizeMultiHeadOutput(bitmap: Bitmap): DocumentClassifierResult {
        convertBitmapToByteBuffer(bitmap)

        val startTime = System.currentTimeMillis()
        runInference()

        Log.v(TAG, "Running inference took " + (System.currentTimeMillis() - startTime) + "ms")

        val winners = findWinners()
        // Thresholds depend on the winning country, type and side labels; a head absent from the
        // model contributes an empty string.
        val thresholds = thresholdModel.resolve(
                winners[KEY_COUNTRY]?.first ?: "",
                winners[KEY_TYPE]?.first ?: "",
                winners[KEY_SIDE]?.first ?: "",
        )

        return DocumentClassifierResult(getResultEntries(winners, thresholds))
    }

    override fun runInference() {
        try {
            // The interpreter writes each head's scores into its buffer in place; on an
            // IllegalArgumentException the buffers keep the previous run's scores, which
            // recognizeMultiHeadOutput then reads.
            tflite?.runForMultipleInputsOutputs(arrayOf(imgData), classificationResultMap)

            labelsMap.keys.forEach {
                val confidence = getHighestConfidenceFor(it)
                Log.w(TAG, "$it: ${confidence.first}; conf: ${confidence.second}")
            }
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Error on running inference", e)
        }
    }
}
