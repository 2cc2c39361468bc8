/*
 * Groups the supplemental images for one side and category, parsed from JSON, with each element of
 * the images array handed to SupplementalImage.fromJson through the imported map extension.
 */
package com.ixrerex.core.models

import com.ixrerex.core.util.map
import com.ixrerex.core.util.optEnum

import java.io.Serializable

import org.json.JSONObject

data class SupplementalImageConfig(
    val side: String,
    val category: SupplementalImageCategory,
    val images: List<SupplementalImage>,
    val manualEnabled: Boolean = false
) : Serializable {

    companion object {

        private fun parseImage(json: JSONObject) = SupplementalImage.fromJson(json)

        fun fromJson(json: JSONObject): SupplementalImageConfig {
            return SupplementalImageConfig(
                json.optString("side", "front"),
                json.optEnum("category", SupplementalImageCategory.UNSUPPORTED),
                json.optJSONArray("images")?.map(::parseImage) ?: emptyList(),
                json.optBoolean("manualEnabled", false)
            )
        }
    }
}
