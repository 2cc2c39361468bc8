/*
 * Gson maps the JSON "meta" key onto a MetaResponse header and the "data" key onto a
 * SingpassURLObject payload.
 */
package com.m1.mobile.data.model.singpass

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class SingpassResponse(
    @SerializedName("meta")
    val meta: MetaResponse,
    @SerializedName("data")
    val data: SingpassURLObject
)
