/*
 * Pairs the meta block with a plain string under "data" instead of a nested object.
 */
package com.m1.mobile.data.model.login

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RefreshTokenResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: String?
)
