/*
 * Receives events for the liveness UI and passes them on: full events go to the handler, and
 * events meant for forwarding go on by ID only.
 */
package ixrerex.liveness

import com.ixrerex.commons.log.Log
import com.ixrerex.liveness.DaClient2
import com.ixrerex.liveness.LivenessUX

internal class DaClientEventHandler(
    private val forwardToDaClient: EventForwarder,
    private val handleEvent: UxEventHandler
) : LivenessUX.EventHandler {
    override fun onReceiveEvent(event: DaClient2.EventView) {
        // The handler gets a copy, so the logged event is the same as the one handled.
        val copiedEvent = event.copy()
        Log.logThreadInfoWithMessage("onReceiveEvent: $copiedEvent", "DefaultDaClient")
        handleEvent(copiedEvent)
    }

    override fun onReceiveEventForForwarding(eventId: Long) {
        forwardToDaClient(eventId)
    }
}
