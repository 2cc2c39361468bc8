/*
 * Contract that the 5G check steps call on their host to advance, cancel or end the flow, read the
 * phone details and screen size, and hand off to change-plan or resume-plan screens.
 */
package com.m1.mobile.features.check5g

import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.PackageObject

/**
 * Implemented by the host of the 5G readiness check steps; each step fragment casts its context to
 * this to move the flow on.
 */
interface OnCheck5GProcessListener {
    fun startProcess5G()
    fun checkNumber5G()
    fun continueProcess5G()
    fun cancelProcess5G()
    fun endProcess5G()
    fun getPhoneDetail(): String
    fun navigateToChangePlan(bundleObject: BundleObject?)
    fun navigateToResumePlan(packageObjectList: ArrayList<PackageObject>?)
    fun isSmallScreenDevice(): Boolean
}
