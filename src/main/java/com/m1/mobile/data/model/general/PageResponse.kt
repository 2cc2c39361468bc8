/*
 * Gson envelope with optional metadata and a single nullable page object under the "data" key.
 */
package com.m1.mobile.data.model.general

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PageResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: PageObject?
)
