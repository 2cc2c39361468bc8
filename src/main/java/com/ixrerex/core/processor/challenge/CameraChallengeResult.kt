/*
 * Gathers camera capabilities and captured challenge frames, and turns them into an extraction
 * payload. toJson builds a JSON object from the capability flags, each frame's own JSON, the
 * camera info and any white balance modes. toJsonString guards that build, and getExtractionResult
 * gzips the string into a byte payload.
 */
package com.ixrerex.core.processor.challenge

import com.ixrerex.commons.camera.CameraCapabilities
import com.ixrerex.commons.camera.DefaultCameraCapabilities
import com.ixrerex.core.data.scan.ByteArrayData
import com.ixrerex.core.extraction.result.DataExtractionResult
import com.ixrerex.core.extraction.result.ExtractionResult
import com.ixrerex.core.extraction.result.ExtractionResultProvider
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.toGzip

import org.json.JSONArray
import org.json.JSONObject

internal data class CameraChallengeResult(
    val classifier: String,
    var capabilities: CameraCapabilities = DefaultCameraCapabilities(),
    var frames: MutableList<CameraChallengeFrame> = mutableListOf()
) : StaticModel, ExtractionResultProvider {
    /**
     * The classifier argument is not used; the result is always tagged with the classifier held by
     * this object.
     */
    override fun getExtractionResult(side: String, classifier: String, batchId: String?): ExtractionResult =
        ByteArrayData().apply {
            data = toJsonString().toGzip()
            mimeType = "application/x-gzip-compressed"
        }.let { DataExtractionResult(side, this@CameraChallengeResult.classifier, batchId, it) }

    internal fun toJson(): JSONObject = JSONObject().apply {
        val capabilitiesJsonArray = JSONArray().apply {
            // Only supported adjustments are listed, so a camera with none gets an empty
            // capabilities array.
            if (capabilities.canAdjustFocus) put("FOCUS")
            if (capabilities.canAdjustExposure) put("EXPOSURE")
            if (capabilities.canAdjustWhiteBalance) put("WHITE_BALANCE")
        }
        put("capabilities", capabilitiesJsonArray)
        put("images", JSONArray(frames.map { it.toJsonObject() }))
        put("cameraInfo", capabilities.info)
        // When no modes are available, the whiteBalanceModes key is left out instead of being
        // written as an empty array.
        val whiteBalanceModes = capabilities.availableWhiteBalanceModes.takeIf { it.isNotEmpty() }
        whiteBalanceModes?.let { put("whiteBalanceModes", JSONArray(it)) }
    }

    /**
     * If building the JSON throws, the literal empty-object text is returned and the exception
     * does not propagate.
     */
    internal fun toJsonString(): String = runCatching { toJson().toString() }.getOrDefault("{}")
}
