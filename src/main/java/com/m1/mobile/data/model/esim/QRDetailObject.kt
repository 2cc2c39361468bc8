/*
 * QR details nested inside ESimObject. Parcelize generates the parcel code for these details,
 * which lets ESimObject parcel them along with its own fields.
 */
package com.m1.mobile.data.model.esim

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class QRDetailObject(
    @SerializedName("qr_address")
    val qr_address: String?,
    @SerializedName("matching_id")
    val matching_id: Int?,
    @SerializedName("address")
    val address: String?) : Parcelable
