/*
 * Captures a subscriber and a value so that invoking this object later passes the value to
 * onResult.
 */
package ixrerex.core

import com.ixrerex.core.model.SubscriberWithUpdate

class ResultDeliveryLambda(
    private val subscriber: SubscriberWithUpdate,
    private val value: Any?
) {

    operator fun invoke() {
        subscriber.onResult(value)
    }
}
