/*
 * Groups detection settings, adaption settings and a minimum capture time. Each group is built
 * from its own nested JSON object.
 */
package com.ixrerex.core.models

import org.json.JSONObject
import java.io.Serializable

data class FlashSettings(
    val flashDetection: FlashDetection = FlashDetection(),
    val flashAdaption: FlashAdaption = FlashAdaption(),
    val minimumCaptureTime: Long = (1000 * 0.4).toLong(),
) : Serializable {

    companion object {
        /**
         * A missing or non-object "detection" or "adaption" entry yields defaults instead of
         * failing. minimumCaptureTime is read in seconds and stored in milliseconds, so 0.4 gives
         * 400.
         */
        fun fromJson(json: JSONObject): FlashSettings = FlashSettings(
            flashDetection = json.optJSONObject("detection")?.let {
                FlashDetection.fromJson(it)
            } ?: FlashDetection(),
            flashAdaption = json.optJSONObject("adaption")?.let {
                FlashAdaption.fromJson(it)
            } ?: FlashAdaption(),
            minimumCaptureTime = (json.optDouble("minimumCaptureTime", 0.4) * 1000).toLong(),
        )
    }
}
