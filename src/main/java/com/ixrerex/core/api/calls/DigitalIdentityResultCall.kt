/*
 * Builds a request for a digital identity result and parses the JSON answer into a
 * DigitalIdentityResultModel. The constructor checks for the JWT entry and builds the headers
 * once, so a missing token fails when the call is created rather than when it is sent. The uri
 * getter reads the document type each time it is accessed and picks the path from it.
 */
package com.ixrerex.core.api.calls

import com.ixrerex.commons.obfuscate.StringDeobfuscator
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.DigitalIdentityResultModel
import com.ixrerex.sdk.document.IxrerexDigitalDocumentType
import ixrerex.core.ApiCallSettings
import ixrerex.core.ApiEndpoint
import ixrerex.core.StringRequestApiCall
import org.json.JSONObject

class DigitalIdentityResultCall(apiCallSettings: ApiCallSettings, apiCallDataModel: ApiCallDataModel<*>) : StringRequestApiCall(apiCallSettings, apiCallDataModel) {
    override val uri: String
        get() {
            // Throws if this entry is missing or of another type, because the constructor checks
            // only the JWT key.
            val type: IxrerexDigitalDocumentType = apiCallDataModel.getData()["DIGITAL_ID_TYPE"] as IxrerexDigitalDocumentType
            val s = when (type) {
                IxrerexDigitalDocumentType.TRUST_CHECK -> StringDeobfuscator.deobfuscate(byteArrayOf(), -3466798697250059925L)
                else -> StringDeobfuscator.deobfuscate(byteArrayOf(), 0)
            }
            return ApiEndpoint.baseUrl + s
        }

    override fun parseResponse(plainTextAnswer: String): Any? {
        return DigitalIdentityResultModel.fromJson(JSONObject(plainTextAnswer))
    }

    override fun getRequest(): String {
        return ""
    }

    // Built once in the constructor from the inherited headers plus JSON and bearer auth
    override val headers: Map<String, String>

    private companion object {
        private const val KEY_JWT = ""
    }

    init {
        require(apiCallDataModel.getData().containsKey(KEY_JWT)) { "JWT is missing in passed data" }
        // The inherited headers are copied first, so the two entries added below replace any with
        // the same name.
        val headers: MutableMap<String, String> = super.headers.toMutableMap()
        headers["Content-Type"] = "application/json"
        headers.put("Authorization", "Bearer " + (getApiCallDataModel().getData()[KEY_JWT] as String))
        this.headers = headers
    }
}
