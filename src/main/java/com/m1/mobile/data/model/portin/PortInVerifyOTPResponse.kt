/*
 * Envelope pairing MetaResponse with one VerifyOTPObject under the JSON keys meta and data.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PortInVerifyOTPResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: VerifyOTPObject?
)
