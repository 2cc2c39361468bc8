/*
 * Error body carrying only the shared meta block, filled by Gson.
 */
package com.m1.mobile.data.model.error

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class ErrorResponse(
    @SerializedName("meta")
    val meta: MetaResponse?
)
