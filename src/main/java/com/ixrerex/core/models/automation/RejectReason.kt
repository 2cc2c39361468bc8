/*
 * Represents a rejection as a top-level code plus optional detail entries, parsed from JSON.
 * fromJson turns each element of the "details" array into a detail through parseDetail, and
 * getCode prefers the first detail's code over the top-level one.
 */
package com.ixrerex.core.models.automation

import com.ixrerex.core.util.map

import java.io.Serializable

import ixrerex.core.RejectReasonDetail

import org.json.JSONArray
import org.json.JSONObject

data class RejectReason (
        val reasonCode: String = "",
        val details: List<RejectReasonDetail> = ArrayList()
) : Serializable {

    /**
     * For example, reasonCode "A" whose first detail code is "B" returns "B", and with no details
     * it returns "A".
     */
    fun getCode() : String = if (details.isEmpty()) reasonCode else details.first().reasonDetailCode

    companion object {
        /**
         * A missing label or reasonDetailCode key becomes an empty string.
         */
        private fun parseDetail(json : JSONObject) : RejectReasonDetail {
            return RejectReasonDetail(
                    json.optString("label", ""),
                    json.optString("reasonDetailCode", "")
            )
        }

        /**
         * A missing or non-array "details" value is replaced by an empty JSONArray before mapping,
         * so details ends up empty.
         */
        fun fromJson(jsonObject: JSONObject): RejectReason {
            return RejectReason(
                    jsonObject.optString("reasonCode"),
                    (jsonObject.optJSONArray("details") ?: JSONArray()).map(::parseDetail)
            )
        }
    }
}
