/*
 * Gathers a flat set of named strings into one object, each bound by Gson to the JSON key in its
 * annotation, and that key always matches the field name. The keys cover port-in, OTP,
 * registration form, re-registration, activation code, resume, Singpass, SIM change and ixrerex
 * texts, as well as third-party permission labels. The object is read whole, as one response, so a
 * single parse fills every field.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

/**
 * Every value is typed String, timer_count_otp, baseplan_id and grace_bundle_list included. Code
 * that needs a number or a list from one of them must parse it and handle text that does not
 * parse. Adding a key means adding a constructor parameter with a matching SerializedName. Because
 * the annotation fixes the JSON key, a field can be renamed without changing the key it reads. As
 * a plain class it has no generated equals, copy or toString, so two instances compare equal only
 * when they are the same object.
 */
class WordingAll(
    @SerializedName("message_5g")
    val message_5g: String,
    @SerializedName("label_third_party_permission")
    val label_third_party_permission: String,
    @SerializedName("label_third_party_permission_recurring")
    val label_third_party_permission_recurring: String,
    @SerializedName("label_third_party_permission_has_recurring")
    val label_third_party_permission_has_recurring: String,
    @SerializedName("label_third_party_permission_has_recurring_enabled")
    val label_third_party_permission_has_recurring_enabled: String,
    @SerializedName("portin_descriptions")
    val portin_descriptions: String,
    @SerializedName("portin_title1")
    val portin_title1: String,
    @SerializedName("portin_title2")
    val portin_title2: String,
    @SerializedName("portin_title3")
    val portin_title3: String,
    @SerializedName("title_portin")
    val title_portin: String,
    @SerializedName("button_retry_portin")
    val button_retry_portin: String,
    @SerializedName("button_submit_portin")
    val button_submit_portin: String,
    @SerializedName("placeholder_phone_portin")
    val placeholder_phone_portin: String,
    @SerializedName("portin_confirmation")
    val portin_confirmation: String,
    @SerializedName("portin_confirmation_prepaid")
    val portin_confirmation_prepaid: String,
    @SerializedName("error_donor_required")
    val error_donor_required: String,
    @SerializedName("label_otp_message")
    val label_otp_message: String,
    @SerializedName("how_to_find_sim_code")
    val how_to_find_sim_code: String,
    @SerializedName("baseplan_id")
    val baseplan_id: String,
    @SerializedName("timer_count_otp")
    val timer_count_otp: String,
    @SerializedName("regis_form_document_type")
    val regis_form_document_type: String,
    @SerializedName("regis_form_card_number")
    val regis_form_card_number: String,
    @SerializedName("regis_form_fullname")
    val regis_form_fullname: String,
    @SerializedName("regis_form_birthdate")
    val regis_form_birthdate: String,
    @SerializedName("regis_form_input_postcode")
    val regis_form_input_postcode: String,
    @SerializedName("regis_form_address")
    val regis_form_address: String,
    @SerializedName("regis_form_postcode")
    val regis_form_postcode: String,
    @SerializedName("regis_form_email")
    val regis_form_email: String,
    @SerializedName("regis_form_confirm_email")
    val regis_form_confirm_email: String,
    @SerializedName("regis_form_header")
    val regis_form_header: String,
    @SerializedName("regis_form_floor_number")
    val regis_form_floor_number: String,
    @SerializedName("regis_form_unit_number")
    val regis_form_unit_number: String,
    @SerializedName("label_reregistration_successful")
    val label_reregistration_successful: String,
    @SerializedName("label_reregistration_singpass_successful")
    val label_reregistration_singpass_successful: String,
    @SerializedName("grace_bundle_list")
    val grace_bundle_list: String,
    @SerializedName("label_activation_code_online")
    val label_activation_code_online: String,
    @SerializedName("label_activation_code_offline")
    val label_activation_code_offline: String,
    @SerializedName("label_resume_online")
    val label_resume_online: String,
    @SerializedName("label_title_resume_online")
    val label_title_resume_online: String,
    @SerializedName("label_status_resume")
    val label_status_resume: String,
    @SerializedName("singpass_error_message")
    val singpass_error_message: String,
    @SerializedName("singpass_esim_desc")
    val singpass_esim_desc: String,
    @SerializedName("label_change_sim_success")
    val label_change_sim_success: String,
    @SerializedName("label_ixrerex_prompt")
    val label_ixrerex_prompt: String,
    @SerializedName("ixrerex_label_verification_text")
    val ixrerex_label_verification_text: String,
    @SerializedName("ixrerex_label_verification_passport_text")
    val ixrerex_label_verification_passport_text: String
)
