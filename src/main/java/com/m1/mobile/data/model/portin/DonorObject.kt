/*
 * Describes one donor with its code, name, timestamps and flags for prepaid, postpaid and
 * required_sms, with deleted_at kept as a raw string.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin adds a no-arg constructor that Gson can call, and
 * callers must null-check each flag.
 */
class DonorObject(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("donor_code")
    val donor_code: String? = null,
    @SerializedName("donor_name")
    val donor_name: String? = null,
    @SerializedName("created_at")
    val created_at: String? = null,
    @SerializedName("updated_at")
    val updated_at: String? = null,
    @SerializedName("deleted_at")
    val deleted_at: String? = null,
    @SerializedName("enable_prepaid")
    val enable_prepaid: Boolean? = null,
    @SerializedName("enable_postpaid")
    val enable_postpaid: Boolean? = null,
    @SerializedName("required_sms")
    val required_sms: Boolean? = null
)
