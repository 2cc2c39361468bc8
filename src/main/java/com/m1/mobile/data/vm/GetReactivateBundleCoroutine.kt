/*
 * Fetches the reactivate-bundle offer, starts a payment intent for it and posts the same price and
 * product as a request object. Failures hide the loader.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.getReactivateBundleCoroutine() {
    try {
        val response = repository.getReactivateBundle()
        if (response.isSuccessful) {
            val profile = response.body()
            // The dollar sign is stripped, so "$12.50" becomes "12.50". A missing price becomes
            // the text "null".
            callRequestPaymentIntent(
                profile?.data?.price?.replace("$", "").toString(),
                profile?.data?.product_slug.toString()
            )
            reactivateBundleObject.postValue(
                PaymentIntentRequest(
                    profile?.data?.price?.replace("$", "").toString(),
                    product = profile?.data?.product_slug.toString(),
                    description = "reactivate_bundle_grace"
                )
            )
        } else {
            // Errors from an unsuccessful response go to paymentIntent, not to
            // reactivateBundleObject.
            loader.postValue(false)
            paymentIntent.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (e: Throwable) {
        loader.postValue(false)
        e.handleErrorThrowable()
    }
}
