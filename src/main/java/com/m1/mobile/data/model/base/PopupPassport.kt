/*
 * Holds popup and banner settings for a passport prompt. The first four fields are read from JSON.
 * The action and secondary-button fields have no JSON name and are mutable.
 */
package com.m1.mobile.data.model.base

import com.google.gson.annotations.SerializedName

class PopupPassport(
    @SerializedName("is_show")
    val is_show: Boolean? = true,
    @SerializedName("show_banner_message")
    val show_banner: Boolean? = true,
    @SerializedName("message")
    val message: PassportMessage? = null,
    @SerializedName("banner_message")
    val banner_message: PassportMessage? = null,
    var nextAction: String? = null,
    var titleActionButton: String? = null,
    var isSecondaryButtonShow: Boolean? = false,
    var secondaryNextAction: String? = null,
    var secondaryTitleActionButton: String? = null
)
