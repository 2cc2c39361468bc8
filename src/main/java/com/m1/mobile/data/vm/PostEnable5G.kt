/*
 * Sends a request to enable 5G, built from the bundle's fields. On success it refreshes the home
 * details and then posts the response data to enable5GObject. On an error response it posts the
 * parsed error body instead, and thrown errors go to handleErrorThrowable.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.R
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.postEnable5GCoroutine(
    bundleObject: BundleObject?,
    basePlanID: String,
) {
    try {
        // A null bundleObject or null field still sends the text "null", because toString on a
        // null receiver returns that string.
        val response = repository.postEnable5G(
            bundleAssignId = bundleObject?.bundle_assign_id.toString(),
            serialNumber = bundleObject?.serial_number.toString(),
            bundleId = bundleObject?.bundle_id.toString(),
            validFrom = bundleObject?.valid_from.toString(),
            validUntil = bundleObject?.valid_until.toString(),
            packageId = bundleObject?.package_id.toString()
        )
        if (response.isSuccessful) {
            callGetHomeDetails(true, basePlanID, getString(R.string.graceBundleList))
            enable5GObject.postValue(Resource.success(response.body()?.data))
        } else {
            enable5GObject.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        t.handleErrorThrowable()
    }
}
