/*
 * Holds the optional settings of a digital document part, read from its JSON "options" object;
 * every constructor field defaults to null.
 */
package com.ixrerex.core.data.digitaldocument

import com.ixrerex.core.util.stringOrNull
import java.io.Serializable
import org.json.JSONObject

data class DigitalDocumentOptions(
    val idType: String? = null,
    val captureType: String? = null,
    val fileType: String? = null,
    val maxPages: Int? = null,
    val url: String? = null,
    val logoUrl: String? = null,
    val provider: String? = null,
) : Serializable {
    companion object {
        fun fromJson(options: JSONObject) = DigitalDocumentOptions(
            options.stringOrNull( "idType"),
            options.stringOrNull( "captureType"),
            options.stringOrNull( "fileType"),
            options.optInt("maxPages", 0),
            options.stringOrNull( "url"),
            options.stringOrNull( "logoUrl"),
            options.stringOrNull( "provider"),
        )
    }
}
