/*
 * Gson model pairing the meta block with an optional activation payload of QR code and msisdn.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationActivationResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: RegistrationActivationObject?)
