/*
 * Holds a colour-shift threshold and a timeout in milliseconds for flash detection.
 */
package com.ixrerex.core.models

import org.json.JSONObject
import java.io.Serializable

data class FlashDetection(
    val colorShiftThreshold: Double = 0.1,
    val timeout: Long = (1000 * 0.6).toLong(),
) : Serializable {
    companion object {
        /**
         * The JSON timeout is in seconds, so 0.6 becomes 600 ms. Missing keys use the defaults.
         */
        fun fromJson(json: JSONObject): FlashDetection {
            return FlashDetection(
                json.optDouble("colorShiftThreshold", 0.1),
                (json.optDouble("timeout", 0.6) * 1000).toLong(),
            )
        }
    }
}
