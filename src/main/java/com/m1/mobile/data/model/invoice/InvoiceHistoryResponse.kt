/*
 * Gson envelope with optional metadata and a nullable list of invoice history rows.
 */
package com.m1.mobile.data.model.invoice

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class InvoiceHistoryResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: List<InvoiceHistoryObject>?
)
