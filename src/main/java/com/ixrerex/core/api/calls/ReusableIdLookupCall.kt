/*
 * Builds a lookup request whose URL ends with the caller's lookup ID and parses the JSON answer
 * into a ReusableIdLookupResult. The constructor rejects data without that ID, so the uri getter
 * can read it without a further check.
 */
package com.ixrerex.core.api.calls

import com.ixrerex.commons.obfuscate.StringDeobfuscator
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.ReusableIdLookupResult
import ixrerex.core.ApiCallSettings
import ixrerex.core.ApiEndpoint
import ixrerex.core.StringRequestApiCall
import org.json.JSONObject

class ReusableIdLookupCall(apiCallSettings: ApiCallSettings, apiCallDataModel: ApiCallDataModel<*>) : StringRequestApiCall(apiCallSettings, apiCallDataModel) {
    override val uri: String
        get() = ApiEndpoint.baseUrl + StringDeobfuscator.deobfuscate(byteArrayOf(), 675461163752837440L) + apiCallDataModel.getData()[KEY_LOOKUP_ID] as String

    override fun parseResponse(plainTextAnswer: String): Any? {
        return ReusableIdLookupResult.fromJson(JSONObject(plainTextAnswer))
    }

    override fun getRequest(): String {
        return ""
    }

    private companion object {
        private const val KEY_LOOKUP_ID = "KEY_LOOKUP_ID"
    }

    init {
        require(apiCallDataModel.getData().containsKey(KEY_LOOKUP_ID)) { "Lookup ID is missing" }
    }
}
