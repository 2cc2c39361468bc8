/*
 * OTP verification request: type and otp are required, and the contact and ID fields are optional.
 */
package com.m1.mobile.data.model.esim

class ESimVerifyOTPRequest (
    val type: String,
    val email: String? = null,
    val mobile: String? = null,
    val otp: String,
    val id_number: String? = null
)
