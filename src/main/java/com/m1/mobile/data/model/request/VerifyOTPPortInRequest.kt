/*
 * Wraps one nullable otp_number string that has no default value.
 */
package com.m1.mobile.data.model.request

class VerifyOTPPortInRequest(val otp_number: String?)
