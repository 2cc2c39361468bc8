/*
 * Describes one payment record as Gson reads it from JSON, each field bound to the snake_case key
 * named in its annotation.
 */
package com.m1.mobile.data.model.stripe

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String, total and the three timestamps included, so sums, sorting or date
 * checks must parse the text first. As a plain class rather than a data class, two records compare
 * equal only when they are the same instance.
 */
class PaymentHistoryObject(
    @SerializedName("receipt_code")
    val receipt_code: String,
    @SerializedName("status_code")
    val status_code: String,
    @SerializedName("stripe_code")
    val stripe_code: String,
    @SerializedName("payment_intent")
    val payment_intent: String,
    @SerializedName("total")
    val total: String,
    @SerializedName("product_name")
    val product_name: String,
    @SerializedName("contact_id")
    val contact_id: String,
    @SerializedName("new_item_id")
    val new_item_id: String,
    @SerializedName("serial_number")
    val serial_number: String,
    @SerializedName("created_at")
    val created_at: String,
    @SerializedName("updated_at")
    val updated_at: String,
    @SerializedName("deleted_at")
    val deleted_at: String
)
