/*
 * Gson-mapped eSIM payload, made Parcelable so it can be passed between Android components.
 */
package com.m1.mobile.data.model.esim

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ESimObject(
    @SerializedName("type")
    val type: String?,
    @SerializedName("otp")
    val otp: Int?,
    @SerializedName("auth_code")
    val auth_code: String?,
    @SerializedName("qr_code")
    val qr_code: String?,
    @SerializedName("qr_detail")
    val qr_detail: QRDetailObject?,
    @SerializedName("change_sim_status")
    val change_sim_status: String?,
    @SerializedName("order_id")
    val order_id: String?,
    @SerializedName("esim_number")
    val esim_number: String?,
    @SerializedName("sn")
    val sn: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("sim_type")
    val sim_type: String?,
    @SerializedName("is_esim")
    val is_esim: Boolean?,
): Parcelable
