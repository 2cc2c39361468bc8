/*
 * Builds a persisted terms-of-use model from a JSON object, but only when both its text and its
 * url are present.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import com.ixrerex.sdk.termsofuse.IxrerexTermsOfUse

import org.json.JSONObject

@PersistWith("TermsOfUseModel")
data class TermsOfUseModel(
    val termsOfUse: IxrerexTermsOfUse? = null
) : StaticModel {

    companion object {

        /**
         * Returns null rather than an empty model if either "text" or "url" is missing or empty;
         * e.g. {"text":"T"} gives null, while {"text":"T","url":"U"} wraps
         * IxrerexTermsOfUse("T","U").
         */
        fun fromJson(jsonObject: JSONObject): TermsOfUseModel? {
            return jsonObject.optString(TERMS_OF_USE_TEXT, "")?.takeIf { text ->
                text.isNotEmpty()
            }?.let { text ->
                jsonObject.optString(TERMS_OF_USE_URL, "")?.takeIf { url -> url.isNotEmpty() }
                    ?.let { url -> TermsOfUseModel(IxrerexTermsOfUse(text, url)) }
            }
        }

        private const val TERMS_OF_USE_TEXT = "text"
        private const val TERMS_OF_USE_URL = "url"
    }
}
