/*
 * Groups a contact id, an email and SMS, phone and email flags, each nullable.
 */
package com.m1.mobile.data.model.pdpa

class PDPARequest(
    val contact_id: String?,
    val email: String?,
    val is_sms: Boolean?,
    val is_phone: Boolean?,
    val is_email: Boolean?
)
