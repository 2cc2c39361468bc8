/*
 * Pairs the MetaResponse header with a single PaymentIntentsStripeObject under "data", the same
 * meta/data shape the other response classes use.
 */
package com.m1.mobile.data.model.stripe

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PaymentIntentsStripeResponse(
    @SerializedName("meta")
    val meta: MetaResponse,
    @SerializedName("data")
    val data: PaymentIntentsStripeObject
)
