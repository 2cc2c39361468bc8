/*
 * Gson model of validation message strings, one nullable field per JSON key, with each property
 * named exactly like its key.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

/**
 * The keys fall into two groups by prefix, portin_ and regis_; a key absent from the reply leaves
 * that message null, so it must be null-checked before display. Renaming a property keeps the
 * mapping, since SerializedName fixes the key, while changing an annotation string changes which
 * JSON field is read.
 */
class WordingValidation(
    @SerializedName("portin_size_8") val portin_size_8: String?,
    @SerializedName("portin_select_telco") val portin_select_telco: String?,
    @SerializedName("portin_phone_required") val portin_phone_required: String?,
    @SerializedName("regis_card_required") val regis_card_required: String?,
    @SerializedName("regis_name_required") val regis_name_required: String?,
    @SerializedName("regis_birthdate_required") val regis_birthdate_required: String?,
    @SerializedName("regis_postalcode_required") val regis_postalcode_required: String?,
    @SerializedName("regis_nationality_required") val regis_nationality_required: String?,
    @SerializedName("regis_address_required") val regis_address_required: String?,
    @SerializedName("regis_email_invalid") val regis_email_invalid: String?,
    @SerializedName("regis_confirm_email_invalid") val regis_confirm_email_invalid: String?,
    @SerializedName("regis_confirm_email_required") val regis_confirm_email_required: String?,
    @SerializedName("regis_email_mismatch") val regis_email_mismatch: String?,
    @SerializedName("regis_floor_number_required") val regis_floor_number_required: String?,
    @SerializedName("regis_unit_number_required") val regis_unit_number_required: String?
    )
