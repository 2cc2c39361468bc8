/*
 * Tells the repository the resume-plan dialog was dismissed for the given Stripe ID, and passes
 * any thrown error to handleErrorThrowable without rethrowing it.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.home.StripeIDRequest
import com.m1.mobile.utils.ext.handleErrorThrowable

suspend fun HomeViewModel.postDismissResumePlanDialogCoroutine(stripeId: String?) {
    try {
        repository.postDismissResumePlan(StripeIDRequest(stripeId))
    } catch (t: Throwable) {
        t.handleErrorThrowable()
    }
}
