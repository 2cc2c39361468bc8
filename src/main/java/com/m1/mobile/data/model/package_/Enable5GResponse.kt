/*
 * Wraps a Gson-mapped response that pairs optional meta with an optional Enable5GObject under
 * data.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class Enable5GResponse constructor(
        @SerializedName("meta")
        val meta: MetaResponse?,
        @SerializedName("data")
        val data: Enable5GObject?
)
