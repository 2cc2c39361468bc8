/*
 * Gson envelope pairing the meta block with the list of BundleChangePlanObject entries under data.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class BundleChangePlanResponse (
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: List<BundleChangePlanObject>
)
