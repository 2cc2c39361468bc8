/*
 * Parses one entry of a digital document's "parts" array into its credential part, extraction mode
 * and options, all fixed at construction.
 */
package com.ixrerex.core.data.digitaldocument

import com.ixrerex.core.data.ScanMode
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import java.io.Serializable
import org.json.JSONObject

class DigitalDocumentPart(
    jsonObject: JSONObject,
) : Serializable {
    val part: IxrerexCredentialPart
    val extraction: ScanMode
    val options: DigitalDocumentOptions

    init {
        // Throws if "part" is missing or not a IxrerexCredentialPart constant; the whole part is
        // rejected, not defaulted.
        part = IxrerexCredentialPart.valueOf(jsonObject.getString("part"))

        val extractionName = jsonObject.getString("extraction")
        // "PDF" maps to ScanMode.FILE; any other name must match a constant exactly, for example
        // "NFC" gives NFC, or valueOf throws, as getString does when the key is missing.
        extraction = if (extractionName == "PDF") ScanMode.FILE else ScanMode.valueOf(extractionName)

        val optionsJson = jsonObject.optJSONObject("options")
        // A missing or non-object "options" value yields all-null options instead of failing.
        options = if (optionsJson == null) DigitalDocumentOptions() else DigitalDocumentOptions.fromJson(optionsJson)
    }
}
