/*
 * Request body holding the fields of a SIM activation, from SIM and number through identity,
 * address and donor-operator details, plus several integer and boolean flags.
 */
package com.m1.mobile.data.model.registration

/**
 * Most fields default to an empty string, false or 0, so callers set only what applies; is_esim
 * and the three donor fields have no default and must be passed, and the donor fields cannot be
 * changed afterwards.
 */
class ActivationRequest(
    var sim : String? = "",
    var contact: String? = "",
    var msisdn : String? = "",
    var activation_code : String? = "",
    var video_id: String? = "",
    var id_slug : String? = "",
    var previous_registered_from: String? = "",
    var current_registered_from: String? = "",
    var card_id : String? = "",
    var name : String? = "",
    var date_of_birth : String? = "",
    var street : String? = "",
    var floor_number: String? = "",
    var unit_number: String? = "",
    var zip_code: String? = "",
    var retailer_id: String? = "",
    var email : String? = "",
    var confirmation_email : String? = "",
    var nationality : String? = "",
    var activation_token : String? = "",
    var pass_expiry_date : String? = "",
    var is_manually_input_address : Boolean? = false,
    var biic_call : Int = 0,
    var biic_sms : Int = 0,
    var is_address_editable : Int = 0,
    var is_esim : Boolean?,
    val donor_number: String?,
    val donor_telco: String?,
    val donor_type: String?,

    var is_from_portin: Boolean? = false
)
