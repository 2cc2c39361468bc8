/*
 * Forwards package category, package and change-plan bundle lookups to ApiHelper unchanged.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class PackageRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getCategoryPackageList(sourceFlow: String) = apiHelper.getCategoryPackageList(sourceFlow)

    suspend fun getPackageList(id: String) = apiHelper.getPackageList(id)

    /**
     * The bundleId is forwarded as given to fetch bundles for a plan change.
     */
    suspend fun getBundleListChangePlans(bundleId: String) = apiHelper.getBundleListChangePlans(bundleId)

}
