/*
 * Carries a payment request's values: only amount and product lack defaults, the other strings
 * default to empty, and only description and stripe_id are mutable.
 */
package com.m1.mobile.data.model.request

class PaymentIntentRequest(
    val amount: String?,
    val customer_id: String? = "",
    val product: String?,
    val payment_type: String? = "",
    var description: String = "",
    val from_bundle_id: String? = "",
    val to_bundle_id: String? = "",
    val from_bundle_assign_id: String? = "",
    val from_valid_until: String? = "",
    var stripe_id: String? = "",
)
