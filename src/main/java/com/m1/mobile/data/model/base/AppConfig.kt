/*
 * Gson model of the app_config block inside MetaResponse, carrying flags and values sent by the
 * server; toPortIn reads only its prepaid and postpaid fields, into PortIn's prepaidEnabled and
 * postpaidEnabled.
 */
package com.m1.mobile.data.model.base

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable. Those with no default (show_index_dots, need_update_app,
 * back_to_home, prepaid, postpaid, show_retry_button, sn, skip_re_entry_data, activation_token)
 * must be passed when built in Kotlin. Boolean defaults are false except address_mandatory, which
 * is true. re_registration_disable_singpass is the only var, so it alone can change after
 * construction.
 */
class AppConfig(
    @SerializedName("show_index_dots") val show_index_dots: String?,
    @SerializedName("need_update_app") val need_update_app: Boolean?,
    @SerializedName("back_to_home") val back_to_home: Boolean?,
    @SerializedName("prepaid") val prepaid: Boolean?,
    @SerializedName("postpaid") val postpaid: Boolean?,
    @SerializedName("show_retry_button") val show_retry_button: Boolean?,
    @SerializedName("sn") val sn: String?,
    @SerializedName("re_registration_disable_singpass") var re_registration_disable_singpass: Boolean? = false,
    @SerializedName("skip_re_entry_data") val skip_re_entry_data: Boolean?,
    @SerializedName("has_previous_registration") val has_previous_registration: Boolean? = false,
    @SerializedName("previous_registered_from") val previous_registered_from: String? = "",
    @SerializedName("requested_otp") val requested_otp: Boolean? = false,
    @SerializedName("activation_token") val activation_token: String?,
    @SerializedName("biic_call") val biic_call: Boolean? = false,
    @SerializedName("biic_sms") val biic_sms: Boolean? = false,
    @SerializedName("biis_ui") val biis_ui: String? = null,
    @SerializedName("sms_setting_manual") val sms_setting_manual: Boolean? = false,
    @SerializedName("enable_address_proof_feature") val enable_address_proof_feature: Boolean? = false,
    @SerializedName("show_grace_popup") val show_grace_popup: Boolean? = false,
    @SerializedName("should_upload_profile_pic") val should_upload_profile_pic: Boolean? = false,
    @SerializedName("must_enter_email") val must_enter_email: Boolean? = false,
    @SerializedName("is_user_esim") val is_user_esim: Boolean? = false,
    @SerializedName("esim_feature_enable") val esim_feature_enable: Boolean? = false,
    @SerializedName("android_update_url") val android_update_url: String? = null,
    @SerializedName("huawai_update_url") val huawai_update_url: String? = null,
    @SerializedName("address_mandatory") val address_mandatory: Boolean? = true,
    @SerializedName("popup_passport") val popup_passport: PopupPassport? = null
)
