/*
 * Holds a lookup result with its cached flag and clears chosen models on request. The first flag
 * clears this object's own two fields, and the second clears the reusable-id lookup result and the
 * legal statement model held by the controller's data manager.
 */
package ixrerex.core

import com.ixrerex.core.Controller
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.models.LegalStatementModel
import com.ixrerex.core.models.ReusableIdLookupResult
import com.ixrerex.sdk.document.IxrerexLookupResult

class LookupModelState : StaticModel {

    var lookupResult: IxrerexLookupResult? = null
    var cachedFlag: Boolean? = null

    fun resetModels(controller: Controller, lookupResult: Boolean, reusableIdLookupModel: Boolean) {
        if (lookupResult) {
            // The Boolean parameter lookupResult shadows the property, so "this." is needed to
            // clear the field.
            this.lookupResult = null
            this.cachedFlag = null
        }
        if (reusableIdLookupModel) {
            val dataManager = controller.dataManager
            dataManager.get(ReusableIdLookupResult::class.java).lookupResult = null

            dataManager.get(LegalStatementModel::class.java).let { legalModel ->
                legalModel.accepted = null
                legalModel.legalStatement = null
                // Unlike the other fields, text is reset to an empty string rather than null.
                legalModel.text = ""
            }
        }
    }
}
