/*
 * Holds a full registration body with identity, address, SIM and msisdn values, ten per-field edit
 * flags, registration-source strings and port-in donor details.
 */
package com.m1.mobile.data.model.request

import com.google.gson.annotations.SerializedName

class ParamRegistrationRequest(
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

    @SerializedName("fields_edit[documentNumber]")
    val documentNumberEdit: Boolean = false,
    @SerializedName("fields_edit[fullName]")
    val fullNameEdit: Boolean = false,
    @SerializedName("fields_edit[birthDate]")
    val birthDateEdit: Boolean = false,
    @SerializedName("fields_edit[address]")
    val addressEdit: Boolean = false,
    @SerializedName("fields_edit[sex]")
    val sexEdit: Boolean = false,

    @SerializedName("fields_edit[zipCode]")
    val zipCodeEdit: Boolean = false,
    @SerializedName("fields_edit[floor]")
    val floorEdit: Boolean = false,
    @SerializedName("fields_edit[unit]")
    val unitEdit: Boolean = false,
    @SerializedName("fields_edit[nationality]")
    val nationalityEdit: Boolean = false,
    @SerializedName("fields_edit[document_field_name]")
    val document_field_nameEdit: Boolean = false,

    var previous_registered_from: String? = "",
    var current_registered_from: String? = "",
    var activation_token: String? = "",
    var pass_expiry_date: String? = "",

    var is_manually_input_address: Boolean? = false,
    var is_esim: Boolean?,

    val donor_number: String? = null,
    val donor_telco: String? = null,
    val donor_type: String? = null,
    var is_from_portin: Boolean? = false,
    var source_flow: String? = null
)
