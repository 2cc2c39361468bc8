package com.ixrerex.core.processor.challenge

import android.graphics.Color
import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.commons.camera.Frame
import ixrerex.core.round
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class CameraChallengeFrame(
    val classifier: String,// classifier of the image
    val color: Int,// average color of the frame
    val colorTime: Long,// time used to calculate average color
    val deviation: Double, // fast standard deviation of the frame
    val deviationTime: Long, // time used to calculate deviation
    var settings: CaptureSettings, // capture settings used for the frame
    val metadata: Frame.Metadata, // metadata of the frame
    var state: CameraChallengeState // challenge state when frame was captured
) {

    /**
     * @return json object holding the values of the frame
     */
    @Throws(JSONException::class)
    fun toJsonObject() = JSONObject().apply {
        put("classifier", classifier)
        put("state", state.name)
        put("timestamp", metadata.timestamp)
        put(
            "red",
            Color.red(color)
        )
        put(
            "green",
            Color.green(color)
        )
        put(
            "blue",
            Color.blue(color)
        )
        // The deviation is scaled down by a fixed divisor. An infinite or NaN quotient is written
        // as 0.0 because JSONObject rejects non-finite doubles.
        put(
            "focus",
            (deviation / 16581375)
                .takeIf { !it.isInfinite() && !it.isNaN() }
            ?: 0.0
        )
        put("fNumber", metadata.aperture.toDouble().round(3))
        // Shutter speed is divided by 1e9 and rounded to five places, so 33_000_000 becomes 0.033.
        put("exposure", (metadata.shutterSpeed / 1_000_000_000.0).round(5))
        put("iso", metadata.iso)
        put("lensPosition", metadata.lensPosition.round(2))
        // A frame without a color space transform still gets the key, holding an empty array.
        put("colorMatrix", metadata.colorSpaceTransform?.let { colorMatrix ->
            JSONArray(colorMatrix)
        } ?: JSONArray())
    }
}
