/*
 * Wraps meta plus a Compatible5GObject under data, and either one may be null.
 */
package com.m1.mobile.data.model.checker5g

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class Compatible5GResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: Compatible5GObject?

)
