/*
 * Holds only the nullable verified flag read from the JSON key verified.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName

class VerifyOTPObject(
    @SerializedName("verified")
    val verified: Boolean?
)
