/*
 * Requests a payment intent for reactivating a grace bundle, and clears loader once the call
 * returns or throws.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.requestPaymentIntentCoroutine(
    amount: String,
    productSlug: String?
) {
    try {
        // A null productSlug is sent as the text "null". The fourth argument is null, and the last
        // is the fixed value "reactivate_bundle_grace".
        val response = paymentRepository.postRequestPaymentIntent(
            PaymentIntentRequest(
                amount,
                null,
                productSlug.toString(),
                null,
                "reactivate_bundle_grace"
            )
        )
        loader.postValue(false)
        if (response.isSuccessful) {
            // When the body or its customer is missing, the stored value is the text "null".
            customerID = response.body()?.data?.customer.toString()
            // The false in the Pair tells this result apart from resumePlanCoroutine's, which
            // posts true to the same paymentIntent.
            paymentIntent.postValue(Resource.success(Pair(false, response.body()?.data)))
        } else {
            paymentIntent.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        loader.postValue(false)
        t.handleErrorThrowable()
    }
}
