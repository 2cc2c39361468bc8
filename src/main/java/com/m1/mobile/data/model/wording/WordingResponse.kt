/*
 * Top-level Gson model of the wording reply: a meta block plus the WordingObject data.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class WordingResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: WordingObject?
)
