/*
 * Holds the consent text shown to the user, the lookup's legal statement, and the user's answer.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel
import com.ixrerex.sdk.document.IxrerexLookupResult
import org.json.JSONObject

@PersistWith("LegalStatementModel")
class LegalStatementModel : StaticModel {
    var text: String =
        "By clicking Continue,' you consent to Veriflow speeding up the process by sharing the " +
        "image of your previously provided identification document with the customer requesting verification."
    var legalStatement: IxrerexLookupResult.IxrerexLegalStatement? = null
    /**
     * Starts as null, which stays distinct from an explicit false.
     */
    var accepted: Boolean? = null

    companion object {
        fun fromJson(jsonObject: JSONObject): LegalStatementModel {
            return LegalStatementModel().apply {
                // Keeps the built-in text when the JSON has no "text" key.
                text = jsonObject.optString("text", text)
            }
        }
    }
}
