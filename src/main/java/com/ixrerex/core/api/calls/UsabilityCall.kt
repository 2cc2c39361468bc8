/*
 * Builds a request whose URL ends with the caller's result key and turns the plain-text answer
 * into an AutomationModel through AutomationModel.fromString. The constructor rejects data without
 * DATA_RESULT_KEY, so the uri getter can read it.
 */
package com.ixrerex.core.api.calls

import com.ixrerex.commons.obfuscate.StringDeobfuscator
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.automation.AutomationModel
import ixrerex.core.ApiCallSettings
import ixrerex.core.ApiEndpoint
import ixrerex.core.StringRequestApiCall

class UsabilityCall(apiCallSettings: ApiCallSettings, apiCallDataModel: ApiCallDataModel<*>) : StringRequestApiCall(apiCallSettings, apiCallDataModel) {
    override val uri: String
        get() = ApiEndpoint.baseUrl + StringDeobfuscator.deobfuscate(
                byteArrayOf(), -4685996733232977611L) + apiCallDataModel.getData()[DATA_RESULT_KEY] as String

    override fun parseResponse(plainTextAnswer: String): AutomationModel {
        return AutomationModel.fromString(plainTextAnswer)
    }

    @Throws(Exception::class)
    override fun getRequest(): String {
        return ""
    }

    companion object {
        /**
         * This key is public, so callers can put the result value under it that the URL ends with.
         */
        const val DATA_RESULT_KEY = "DATA_RESULT_KEY"
    }

    init {
        require(apiCallDataModel.getData().containsKey(DATA_RESULT_KEY)) { "Result Key is missing" }
    }
}
