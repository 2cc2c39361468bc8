/*
 * The first four nullable strings must be passed, and only source_flow defaults to null.
 */
package com.m1.mobile.data.model.request

class VerifyOTPRequest(val msisdn: String?, val otp: String?,
                       val android_token: String?, val source: String?,
                       val source_flow : String? = null
)
