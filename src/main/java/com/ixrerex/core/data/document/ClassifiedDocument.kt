package com.ixrerex.core.data.document

import com.ixrerex.sdk.document.IxrerexDocumentType

/**
 * Holds the result of a classification.
 *
 * @property country country of the classified document
 * @property type [IxrerexDocumentType] of the classified document
 */
internal data class ClassifiedDocument(
	val country: String,
	val type: IxrerexDocumentType
)
