/*
 * Parcelable 5G checker settings read from JSON by their serialized names. They hold an enable
 * value kept as a string, several help and upgrade links, and a SIM-change flag.
 */
package com.m1.mobile.data.model.checker5g

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Fields after change_sim_feature_enable have no JSON name and are mutable, so they are filled
 * after parsing. Parcelize still carries them because they are constructor properties.
 */
@Parcelize
class Checker5G (
    @SerializedName("is_enable")
    val is_enable: String? = null,
    @SerializedName("default_faq_url")
    val default_faq_url: String? = null,
    @SerializedName("how_to_check_url")
    val how_to_check_url: String? = null,
    @SerializedName("fiveg_compatible_devices_url")
    val fiveg_compatible_devices_url: String? = null,
    @SerializedName("visit_to_sim_ex_url")
    val visit_to_sim_ex_url: String? = null,
    @SerializedName("upgrade_to_5g_plan_url")
    val upgrade_to_5g_plan_url: String? = null,
    @SerializedName("change_sim_feature_enable")
    var change_sim_feature_enable: Boolean? = false,
    var enablePortIn: Boolean? = false,
    var accountMenuList: AccountMenu? = null,
    var mindyUrl: String? = null,
    var chatWithUsUrl: String? = null,
    var m1ShopsUrl: String? = null
) : Parcelable
