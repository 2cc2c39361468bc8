/*
 * Wraps a MetaResponse and one PDPAObject, read by Gson from the JSON keys meta and data.
 */
package com.m1.mobile.data.model.pdpa

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PDPAResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: PDPAObject?
)
