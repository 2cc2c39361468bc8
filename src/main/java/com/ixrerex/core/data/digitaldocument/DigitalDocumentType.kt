/*
 * Describes a digital document type built from JSON. create checks the "type" name against
 * IxrerexDigitalDocumentType and returns null on no match; the constructor then reads the title
 * and parses every part. Digital types sort by collated type name ahead of other document types.
 */
package com.ixrerex.core.data.digitaldocument

import com.ixrerex.core.data.document.DocumentType
import com.ixrerex.core.util.map
import com.ixrerex.sdk.document.IxrerexDigitalDocumentType
import java.io.Serializable
import java.text.Collator
import java.util.UUID
import org.json.JSONObject

class DigitalDocumentType(
    jsonObject: JSONObject,
    val idType: IxrerexDigitalDocumentType,
) : DocumentType, Serializable {

    override val type: String = idType.toString()

    val title: String = jsonObject.optString("title", "")

    /**
     * Random per construction, so two objects from the same JSON get different ids.
     */
    val id: String = UUID.randomUUID().toString()

    val parts: List<DigitalDocumentPart> =
        jsonObject.optJSONArray("parts")?.map { it: JSONObject -> DigitalDocumentPart(it) }.orEmpty()

    override fun compareTo(other: DocumentType): Int {
        if (other is DigitalDocumentType) {
            val cf1 = Collator.getInstance().getCollationKey(type)
            val cf2 = Collator.getInstance().getCollationKey(other.type)
            return cf1.compareTo(cf2)
        }
        return -1
    }

    companion object {
        fun create(jsonObject: JSONObject): DigitalDocumentType? {
            // Only this lookup is guarded: a missing or unknown type returns null, but part
            // parsing errors still propagate.
            val idType = kotlin.runCatching {
                IxrerexDigitalDocumentType.valueOf(jsonObject.getString("type"))
            }.getOrNull() ?: return null

            return DigitalDocumentType(jsonObject, idType)
        }
    }
}
