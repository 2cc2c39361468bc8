/*
 * Describes whether a device has NFC and which standard it uses, parsed from JSON. hasNfc is false
 * when its key is missing or not a boolean.
 */
package com.ixrerex.core.models.automation

import com.ixrerex.core.enums.NfcStandard

import java.io.Serializable

import org.json.JSONObject

data class NfcProperties(
        val hasNfc: Boolean = false,
        val nfcStandard: NfcStandard = NfcStandard.UNDEFINED
) : Serializable {

    /**
     * Both conditions must hold, so hasNfc = true with an UNDEFINED standard still returns false.
     */
    fun available(): Boolean = hasNfc && nfcStandard != NfcStandard.UNDEFINED

    companion object {
        fun fromJson(jsonObject: JSONObject): NfcProperties {
            return NfcProperties(
                    hasNfc = jsonObject.optBoolean("hasNfc"),
                    nfcStandard = jsonObject.optString("nfcStandard").let {
                        NfcStandard.fromString(it)
                    }
            )
        }
    }
}
