/*
 * Requests a payment intent to resume a subscription, showing loader during the call and hiding it
 * once the call returns or throws.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.resumePlanCoroutine(productSlug: String?, amount: String?) {
    try {
        loader.postValue(true)
        // Unlike the grace-bundle request, this one passes "subscribe" as the fourth argument and
        // "resume_subscription" as the last. The amount is passed as is, even when null.
        val response = paymentRepository.postRequestPaymentIntent(
            PaymentIntentRequest(
                amount,
                null,
                productSlug.toString(),
                "subscribe",
                "resume_subscription"
            )
        )
        loader.postValue(false)
        if (response.isSuccessful) {
            customerID = response.body()?.data?.customer.toString()
            // The true in the Pair marks this as the resume flow for observers of paymentIntent.
            paymentIntent.postValue(Resource.success(Pair(true, response.body()?.data)))
        } else {
            paymentIntent.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        loader.postValue(false)
        t.handleErrorThrowable()
    }
}
