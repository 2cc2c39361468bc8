/*
 * Maps one port-in record from JSON: phone number, donor id, name and type, contact id, status
 * with message and colour, failure flag, timestamps and a numeric portin_id.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves null, and timestamps stay as raw strings for
 * callers to parse.
 */
class PortInObject(
    @SerializedName("phone_number")
    val phone_number: String?,
    @SerializedName("donor_id")
    val donor_id: String?,
    @SerializedName("donor_name")
    val donor_name: String?,
    @SerializedName("donor_type")
    val donor_type: String?,
    @SerializedName("contact_id")
    val contact_id: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("portin_message")
    val portin_message: String?,
    @SerializedName("status_color")
    val status_color: String?,
    @SerializedName("is_failed")
    val is_failed: Boolean?,
    @SerializedName("updated_at")
    val updated_at: String?,
    @SerializedName("created_at")
    val created_at: String?,
    @SerializedName("portin_id")
    val portin_id: Int?
)
