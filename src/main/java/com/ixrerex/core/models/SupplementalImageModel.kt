/*
 * Wraps the supplemental image configs as a persisted static model, built from a top-level JSON
 * array whose elements each go through SupplementalImageConfig.fromJson.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.map

import org.json.JSONArray
import org.json.JSONObject

@PersistWith("SupplementalImageModel")
data class SupplementalImageModel(
    val imageConfigs: List<SupplementalImageConfig> = emptyList()
) : StaticModel {
    companion object {
        private fun parseImageConfig(json: JSONObject) = SupplementalImageConfig.fromJson(json)

        /**
         * Takes the array itself rather than an enclosing object, so callers must supply a
         * non-null JSONArray.
         */
        fun fromJson(jsonArray: JSONArray) =
            SupplementalImageModel(jsonArray.map(::parseImageConfig))
    }
}
