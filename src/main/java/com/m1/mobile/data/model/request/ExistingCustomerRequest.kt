/*
 * Holds card, SIM, msisdn and activation values for one request body.
 */
package com.m1.mobile.data.model.request

/**
 * Four mutable strings default to empty text, but the trailing is_esim has no default, so it must
 * always be passed.
 */
class ExistingCustomerRequest(
    val card_id: String?,
    val sim: String?,
    val msisdn: String?,
    val activation_code: String?,
    var previous_registered_from: String? = "",
    var current_registered_from: String? = "",
    var activation_token: String? = "",
    var pass_expiry_date: String? = "",
    var is_esim: Boolean?
)
