/*
 * Cancels a subscription by bundle and assignment id, showing the home loader during the call and
 * posting the success or error to cancelSubscription.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.postCancelSubscriptionCoroutine(bundleID: String, bundleAssignId: String) {
    try {
        homeLoader.postValue(true)
        val response = repository.postCancelSubscription(bundleID, bundleAssignId)
        homeLoader.postValue(false)
        if (response.isSuccessful) {
            cancelSubscription.postValue(Resource.success(response.body()))
        } else {
            cancelSubscription.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (e: Throwable) {
        // A throwable skips the earlier reset, so the loader is cleared here.
        homeLoader.postValue(false)
        e.handleErrorThrowable()
    }
}
