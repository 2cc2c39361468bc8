/*
 * Gson envelope for one eSIM result: metadata plus a single, possibly null, ESimObject.
 */
package com.m1.mobile.data.model.esim

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class ESimResponse (
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: ESimObject?
)
