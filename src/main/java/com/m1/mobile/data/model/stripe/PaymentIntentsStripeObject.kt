/*
 * Carries five string identifiers for a payment intent, each read by Gson from the JSON key named
 * in its annotation; none is nullable or defaulted.
 */
package com.m1.mobile.data.model.stripe

import com.google.gson.annotations.SerializedName

class PaymentIntentsStripeObject(
    @SerializedName("id")
    val id: String,
    @SerializedName("client_secret")
    val client_secret: String,
    @SerializedName("customer")
    val customer: String,
    @SerializedName("ephemeral_key")
    val ephemeral_key: String,
    @SerializedName("stripe_id")
    val stripe_id: String
)
