/*
 * Envelope whose "data" holds a TokenObject next to the MetaResponse header, so the token is
 * reached as data.token.
 */
package com.m1.mobile.data.model.token

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class TokenResponse(
    @SerializedName("meta")
    val meta: MetaResponse,
    @SerializedName("data")
    val data: TokenObject
)
