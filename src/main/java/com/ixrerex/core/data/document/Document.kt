/*
 * Reads a supported document's code from JSON; optString does not throw when the key is missing.
 */
package com.ixrerex.core.data.document

import org.json.JSONObject
import java.io.Serializable

/**
 * A document the service supports, known by its code.
 */
class Document(json: JSONObject) : Serializable {
    val code: String = json.optString("code")
}
