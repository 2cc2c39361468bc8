/*
 * Holds the single package a reactivation response returns, with optional metadata; either may be
 * null.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class ReactivateBundleResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: PackageObject?
)
