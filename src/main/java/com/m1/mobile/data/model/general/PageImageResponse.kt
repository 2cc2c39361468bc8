/*
 * Envelope mapped by Gson, holding optional metadata and the list of page image objects under
 * "data".
 */
package com.m1.mobile.data.model.general

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PageImageResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: List<PageImageObject>
)
