/*
 * Gson envelope carrying optional metadata and a nullable home payload under the "data" key.
 */
package com.m1.mobile.data.model.home

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class HomeResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: HomeObject?
)
