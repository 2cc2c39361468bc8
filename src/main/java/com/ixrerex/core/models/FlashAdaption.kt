/*
 * Holds flash adaption settings: a lux threshold and two durations kept in milliseconds.
 */
package com.ixrerex.core.models

import org.json.JSONObject
import java.io.Serializable

data class FlashAdaption(
    val luxThreshold: Double = 0.15,
    val timeout: Long = (1000 * 0.8).toLong(),
    val luxTimeWindow: Long = (1000 * 0.2).toLong(),
) : Serializable {

    companion object {
        /**
         * JSON gives the durations in seconds. For example, a timeout of 0.8 becomes 800 ms.
         * Missing keys fall back to the same values as the defaults.
         */
        fun fromJson(json: JSONObject): FlashAdaption =
            FlashAdaption(
                luxThreshold = json.optDouble("luxThreshold", 0.15),
                timeout = (json.optDouble("timeout", 0.8) * 1000).toLong(),
                luxTimeWindow = (json.optDouble("luxTimeWindow", 0.2) * 1000).toLong(),
            )
    }
}
