/*
 * Request for an OTP: type is required, while email, mobile and ID number are optional.
 */
package com.m1.mobile.data.model.esim

class ESimOTPRequest (
    val type: String,
    val email: String? = null,
    val mobile: String? = null,
    val id_number: String? = null
)
