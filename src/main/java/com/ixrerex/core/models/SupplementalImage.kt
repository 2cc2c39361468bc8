/*
 * Holds one supplemental capture's settings and builds them from a JSON object, with a default for
 * every key so that an absent field never stops parsing.
 */
package com.ixrerex.core.models

import java.io.Serializable

import org.json.JSONObject

data class SupplementalImage(
    val classifier: String,
    val flash: Boolean,
    val tiltRange: TiltRange?,
    val usabilityExpected: Boolean,
    val holdStillTime: Long,
    val flashSettings: FlashSettings,
) : Serializable {

    companion object {

        /**
         * The tilt range stays null when "tilted" is absent or not an object, while a missing
         * "flashSettings" becomes a default-constructed FlashSettings.
         */
        fun fromJson(json: JSONObject) =
            SupplementalImage(
                json.optString("classifier", "N/A"),
                json.optBoolean("flash", false),
                json.optJSONObject("tilted")?.let(TiltRange::fromJson),
                json.optBoolean("usabilityExpected", false),
                json.optLong("holdStillTime", 0),
                json.optJSONObject("flashSettings")?.let(FlashSettings::fromJson) ?: FlashSettings()
            )
    }

}
