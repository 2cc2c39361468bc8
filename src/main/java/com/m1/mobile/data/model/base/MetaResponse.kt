/*
 * Shared meta block of server replies, as in AddressResponse; app_config holds the AppConfig
 * flags.
 */
package com.m1.mobile.data.model.base

/**
 * Without SerializedName, Gson's default naming matches JSON keys to these property names; all
 * default to null.
 */
data class MetaResponse(
    val code: Int? = null,
    var message: String? = null,
    val next_action: String? = null,
    val title_action_button: String? = null,
    val show_option: Boolean? = null,
    val back_to_home: Boolean? = null,
    val app_config: AppConfig? = null,
    val secondary_button_show: Boolean? = null,
    val secondary_button_next_action: String? = null,
    val secondary_button_title_action_button: String? = null
)
