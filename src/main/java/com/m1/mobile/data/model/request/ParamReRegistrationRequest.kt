/*
 * Holds identity, address, SIM, msisdn and registration-source values for one request body; the
 * var fields can still be changed after construction.
 */
package com.m1.mobile.data.model.request

/**
 * Only six of the 24 parameters have defaults: four strings that start empty and the biic counters
 * that start at 0. is_esim comes last with no default, so it is always required.
 */
class ParamReRegistrationRequest(
    val card_id: String?,
    val video_id: String?,
    val name: String?,
    val date_of_birth: String?,
    val street: String?,
    val floor_number: String?,
    val unit_number: String?,
    val zip_code: String?,
    val retailer_id: String?,
    val email: String?,
    val id_slug: String?,
    val activation_code: String?,
    val confirmation_email: String?,
    val nationality: String?,
    val sim: String?,
    val msisdn: String?,
    val sn: String?,
    var previous_registered_from: String? = "",
    var current_registered_from: String? = "",
    var activation_token: String? = "",
    var pass_expiry_date: String? = "",
    var biic_call: Int = 0,
    var biic_sms: Int = 0,
    var is_esim: Boolean?
)
