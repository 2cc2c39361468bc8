/*
 * Response wrapper holding only the meta block, for calls that return no data.
 */
package com.m1.mobile.data.model.base

import com.google.gson.annotations.SerializedName

class SimpleResponse(
    @SerializedName("meta")
    val meta: MetaResponse?
)
