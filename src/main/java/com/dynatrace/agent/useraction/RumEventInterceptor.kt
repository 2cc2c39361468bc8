package com.dynatrace.agent.useraction

import org.json.JSONObject

/**
 * Callback interface for incorporating completed events into UA memory.
 */
interface RumEventInterceptor {
    /**
     * Called for every completed event; implementations decide whether it joins UA memory.
     */
    fun incorporateEvent(json: JSONObject)

    /**
     * Forwards a user interaction to the UA layer. Does nothing by default.
     *
     * @param uiaJson       the serialised UIA event
     * @param startTime     timestamp the UIA started
     * @param isSuppressedUia whether the UIA was deemed suppressed
     */
    fun onIncomingUserInteraction(
        uiaJson: JSONObject,
        startTime: Long,
        isSuppressedUia: Boolean = false,
    ) {
    }
}
