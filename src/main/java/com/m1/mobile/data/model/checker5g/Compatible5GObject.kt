/*
 * Parcelable result of a 5G compatibility check. It tells whether the device and the SIM support
 * 5G, and gives a button label and the link it opens.
 */
package com.m1.mobile.data.model.checker5g

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class Compatible5GObject (
    @SerializedName("is_5g_device")
    val is_5g_device: Boolean? = false,
    @SerializedName("is_5g_sim")
    val is_5g_sim: Boolean? = false,
    @SerializedName("button_label")
    val button_label: String?,
    @SerializedName("redirection_url")
    val redirection_url: String?
) : Parcelable
