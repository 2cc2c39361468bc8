/*
 * Wraps a list of PaymentHistoryObject records under "data" beside the MetaResponse header, so one
 * response carries every record the server returns.
 */
package com.m1.mobile.data.model.stripe

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PaymentHistoryResponse(
    @SerializedName("meta")
    val meta: MetaResponse,
    @SerializedName("data")
    val data: List<PaymentHistoryObject>
)
