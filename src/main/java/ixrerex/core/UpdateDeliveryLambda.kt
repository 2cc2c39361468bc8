/*
 * Captures a subscriber and a value so that invoking this object later passes the value to
 * onUpdate.
 */
package ixrerex.core

import com.ixrerex.core.model.SubscriberWithUpdate

class UpdateDeliveryLambda(
    private val subscriber: SubscriberWithUpdate,
    private val value: Any?
) {

    operator fun invoke() {
        subscriber.onUpdate(value)
    }
}
