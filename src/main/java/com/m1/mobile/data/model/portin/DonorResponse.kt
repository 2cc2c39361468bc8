/*
 * Envelope holding MetaResponse and a list of DonorObject entries under meta and data.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class DonorResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: List<DonorObject>
)
