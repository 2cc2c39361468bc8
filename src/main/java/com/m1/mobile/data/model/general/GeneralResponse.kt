/*
 * Gson-mapped envelope pairing optional response metadata with a list of general objects read from
 * "data".
 */
package com.m1.mobile.data.model.general

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class GeneralResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: List<GeneralObject>
)
