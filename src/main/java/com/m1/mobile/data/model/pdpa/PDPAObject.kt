/*
 * Holds msisdn, email, SMS, phone and email flags and record ids; with no SerializedName, Gson
 * matches these snake_case names directly.
 */
package com.m1.mobile.data.model.pdpa

class PDPAObject(
    val msisdn: String?,
    val email: String?,
    val is_sms: Boolean?,
    val is_phone: Boolean?,
    val is_email: Boolean?,
    val contact_id: String?,
    val updated_at: String?,
    val created_at: String?,
    val id: String?
)
