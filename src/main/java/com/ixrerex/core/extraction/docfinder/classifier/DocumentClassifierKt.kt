/*
 * Shared keys naming the country, type and side heads, an empty output array, a zero-filled
 * default entry, and the mapping from classified type labels to document types.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import com.ixrerex.sdk.document.IxrerexDocumentType

internal const val KEY_TYPE: String = "idtype"
internal const val KEY_COUNTRY: String = "country"
internal const val KEY_SIDE: String = "classifier"

internal val emptyOutput: FloatArray = floatArrayOf()

internal fun defaultEntryForKey(key: String) = DocumentClassifierResult.Entry(key, "", 0.0f, 0.0f)

/**
 * Unrecognized labels, including "-" when no label wins, map to null.
 */
internal fun IxrerexDocumentType.Companion.fromClassifiedType(classifiedType: String) = when (classifiedType) {
    "ID" -> IxrerexDocumentType.ID_CARD
    "P" -> IxrerexDocumentType.PASSPORT
    "DL" -> IxrerexDocumentType.DRIVING_LICENSE
    "V" -> IxrerexDocumentType.VISA
    else -> null
}
