/*
 * Envelope pairing MetaResponse with a single PDPAWordingObject, read from the meta and data keys.
 */
package com.m1.mobile.data.model.pdpa

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PDPAWordingResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: PDPAWordingObject?
)
