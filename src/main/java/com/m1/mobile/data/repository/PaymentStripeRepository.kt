/*
 * Forwards Stripe payment intents, plan changes, payment history and success reports to ApiHelper.
 * Intent creation and success reporting take the same request type.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.request.PaymentIntentRequest

class PaymentStripeRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun postRequestPaymentIntent(payment: PaymentIntentRequest) = apiHelper.postRequestPaymentIntent(payment)

    /**
     * Four Strings in a fixed order: the source bundle, target bundle, source assignment and its
     * validUntil.
     */
    suspend fun postChangePlan(fromBundleId: String, toBundleId: String, fromBundleAssignId: String, fromValidUntil: String) =
        apiHelper.postChangePlan(fromBundleId, toBundleId, fromBundleAssignId, fromValidUntil)

    suspend fun getPaymentHistory(page: String) = apiHelper.getPaymentHistory(page)

    /**
     * Takes the same PaymentIntentRequest type used by postRequestPaymentIntent.
     */
    suspend fun postPaymentSuccessful(payment: PaymentIntentRequest) = apiHelper.postPaymentSuccessful(payment)

}
