/*
 * Wraps a Gson-mapped response holding optional meta and a list of CategoryPackageObject entries
 * under data.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class CategoryPackageResponse constructor(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: List<CategoryPackageObject>
) {}
