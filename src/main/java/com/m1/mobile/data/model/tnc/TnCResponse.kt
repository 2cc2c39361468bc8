/*
 * Envelope pairing the MetaResponse header with a TnCObject under "data", the meta/data shape
 * shared by the other responses.
 */
package com.m1.mobile.data.model.tnc

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class TnCResponse(
    @SerializedName("meta")
    val meta: MetaResponse,
    @SerializedName("data")
    val data: TnCObject
)
