/*
 * Keeps the requested and the actual upload resolution, both parsed from a single JSON value. Only
 * uploadImageResolution is a var, so it alone can be reassigned after construction.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.enums.UploadResolution
import com.ixrerex.core.model.StaticModel

import ixrerex.core.UploadResolutionDefaults

import org.json.JSONObject

@PersistWith("UploadSettingsModel")
class UploadSettingsModel(
        val requestedImageResolution: UploadResolution = UploadResolutionDefaults.DEFAULT,
        var uploadImageResolution: UploadResolution = UploadResolutionDefaults.DEFAULT
) : StaticModel {
    companion object {
        fun fromJson(jsonObject: JSONObject): UploadSettingsModel {
            return jsonObject.optString("uploadImageResolution").let {
                UploadResolution.fromString(it)
            }.let {
                // Both arguments receive the same parsed resolution, so requested and upload
                // resolution start out equal on this path.
                UploadSettingsModel(it, it)
            }
        }
    }
}
