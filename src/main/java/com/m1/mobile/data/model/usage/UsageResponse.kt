/*
 * Combines a nullable bundle_type and a nullable list of PackageObject bundles with four flags
 * that have no annotation. Gson matches those flags by field name and leaves them false when
 * absent. bundles, isLoading and isExpand are var, so they can change after parsing.
 */
package com.m1.mobile.data.model.usage

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.package_.PackageObject

class UsageResponse(
    @SerializedName("bundle_type")
    val bundle_type: String?,
    @SerializedName("bundles")
    var bundles: List<PackageObject>?,
    val canChangePlan: Boolean = false,
    var isLoading: Boolean = false,
    var isExpand : Boolean = false,
    val isResumePlan : Boolean = false
)
