/*
 * Holds per-frame flash color samples and two durations, and turns them into an extraction result
 * on request. getExtractionResult writes every frame as a JSON object under "images", gzips that
 * text into a ByteArrayData, and pairs it with a MetaInfo carrying the durations in a
 * DataExtractionResult keyed by classifier.
 */
package ixrerex.core

import android.graphics.Color
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.core.data.scan.ByteArrayData
import com.ixrerex.core.extraction.result.DataExtractionResult
import com.ixrerex.core.extraction.result.ExtractionResult
import com.ixrerex.core.extraction.result.ExtractionResultProvider
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.toGzip
import org.json.JSONArray
import org.json.JSONObject

internal data class FlashProcessingResult(
    val frames: ArrayList<FlashFrame> = arrayListOf(),
    var flashColorShiftDuration: Long = 0,
    var flashLuxAdaptionDuration: Long = 0
) : StaticModel, ExtractionResultProvider {

    override fun getExtractionResult(side: String, classifier: String, extra: String?): ExtractionResult? {
        // The key gets a _GZIP suffix, so classifier "flash" becomes "flash_GZIP".
        val key = classifier + "_GZIP"
        val data = ByteArrayData().apply {
            data = frames.map { frame ->
                JSONObject().apply {
                    put("timestamp", frame.metadata.timestamp)
                    put("red", Color.red(frame.color))
                    put("green", Color.green(frame.color))
                    put("blue", Color.blue(frame.color))
                    put("fNumber", DoubleRounding.roundToScale(frame.metadata.aperture.toDouble(), 3))
                    // shutterSpeed is divided by 1e9, so 8,000,000 becomes 0.008, then rounded to
                    // five decimal places.
                    put("exposure", DoubleRounding.roundToScale((frame.metadata.shutterSpeed / 1_000_000_000.0), 5))
                    put("iso", frame.metadata.iso)
                }
            }.run {
                JSONObject().apply {
                    put("images", JSONArray(this@run))
                }
            }.run {
                this.toString().toGzip()
            }
            mimeType = "application/x-gzip-compressed"
        }
        val meta = MetaInfo().apply {
            // Both durations are divided by 1000.0, so 250 becomes 0.25.
            put("flashColorShiftDuration", flashColorShiftDuration / 1000.0)
            put("flashLuxAdaptionDuration", flashLuxAdaptionDuration / 1000.0)
        }
        return DataExtractionResult(side, key, extra, data, meta)
    }
}
