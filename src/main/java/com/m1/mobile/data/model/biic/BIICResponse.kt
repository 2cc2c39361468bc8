/*
 * Wraps meta plus a BIICObject under data, and either one may be null.
 */
package com.m1.mobile.data.model.biic

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class BIICResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: BIICObject?

)
