/*
 * Builds a Credential from a capability JSON object's "name" and "id".
 */
package ixrerex.core

import ixrerex.core.Credential
import org.json.JSONObject

class CredentialCapability {

    companion object {
        fun fromJson(jsonObject: JSONObject): Credential {
            // A missing name reads as an empty string and maps to UNKNOWN.
            val type = CredentialCapabilityType.fromString(jsonObject.optString("name"))
            val id = jsonObject.optString("id")
            return Credential(type, id)
        }
    }
}
