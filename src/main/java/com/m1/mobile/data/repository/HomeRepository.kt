/*
 * Forwards home-screen loading and plan actions to ApiHelper without keeping any state. Each
 * method returns ApiHelper's result unchanged, so errors and response shapes come from there.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.home.StripeIDRequest

class HomeRepository constructor(private val apiHelper: ApiHelper) {

    /**
     * A null sourceFlow is passed through as null rather than replaced with a default.
     */
    suspend fun getHomeDetails(fromDetail: Boolean, sourceFlow: String?) = apiHelper.getHomeDetails(fromDetail, sourceFlow)

    /**
     * All six values are Strings sent in the order given. Swapping two of them would still compile
     * but would send the wrong data.
     */
    suspend fun postEnable5G(bundleAssignId: String, serialNumber: String, bundleId: String, validFrom: String, validUntil: String, packageId: String) =
        apiHelper.postEnable5G(bundleAssignId, serialNumber, bundleId, validFrom, validUntil, packageId)

    /**
     * The two IDs share a type and their order differs from postEnable5G, so check positions when
     * calling.
     */
    suspend fun postCancelSubscription(bundleId: String, bundleAssignId: String) = apiHelper.postCancelSubscription(bundleId, bundleAssignId)

    suspend fun postReactivateSIM() = apiHelper.postReactivateSIM()

    suspend fun getReactivateBundle() = apiHelper.getReactivateBundle()

    suspend fun postDismissResumePlan(stripeIDRequest: StripeIDRequest) = apiHelper.postDismissResumePlan(stripeIDRequest)

    /**
     * The nullable type is forwarded unchanged, null included.
     */
    suspend fun postRemovePassportPopup(type: String?) = apiHelper.postRemovePassportPopup(type)

}
