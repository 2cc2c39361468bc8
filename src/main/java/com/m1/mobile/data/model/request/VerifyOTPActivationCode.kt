/*
 * Carries booth_id and otp as nullable integers, and source_flow defaults to null.
 */
package com.m1.mobile.data.model.request

class VerifyOTPActivationCode(val booth_id: Int?, val otp: Int?,val is_esim:Boolean?, val source_flow : String? = null)
