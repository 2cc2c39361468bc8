/*
 * Pairs a list of packages with optional metadata, as Gson reads them from one response.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PackageResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: List<PackageObject>
)
