/*
 * Pairs the shared meta block with a VideoIDTokenObject under "data"; either may be null.
 */
package com.m1.mobile.data.model.login

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class VideoIDTokenResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: VideoIDTokenObject?
)
