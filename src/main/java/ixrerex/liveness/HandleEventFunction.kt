/*
 * Adapter that forwards each DaClient2 event unchanged to the receiver's handleEvent.
 */
package ixrerex.liveness

import com.ixrerex.liveness.DaClient2
import com.ixrerex.liveness.DelegateCameraData

class HandleEventFunction(private val receiver: DelegateCameraData) : (DaClient2.Event) -> Unit {
    override fun invoke(event: DaClient2.Event) {
        receiver.handleEvent(event)
    }
}
