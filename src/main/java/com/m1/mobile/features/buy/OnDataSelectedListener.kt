/*
 * Buy-flow callbacks: implementers must handle buying a package, while change-plan and
 * subscribe-by-position do nothing by default.
 */
package com.m1.mobile.features.buy

import com.m1.mobile.data.model.package_.PackageObject

interface OnDataSelectedListener {
    fun onBuyNowItem(packageObject: PackageObject?, isAutoRenew: Boolean, isResumePlan: Boolean)
    fun onChangePlanItem(
        packageObject: PackageObject?,
        isAutoRenew: Boolean,
    ){}

    fun onSubscribeItem(position: Int){}
}
