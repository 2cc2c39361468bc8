/*
 * Parcelable pair of call and SMS flags, read from the data block of BIICResponse.
 */
package com.m1.mobile.data.model.biic

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class BIICObject(
    @SerializedName("biic_call")
    val biic_call: Boolean? = false,
    @SerializedName("biic_sms")
    val biic_sms: Boolean? = false
) : Parcelable
