package com.dynatrace.agent.userinteraction

import org.json.JSONObject

/**
 * Intercepts an event before it is handed on to the native event pipeline.
 *
 * An implementation decides whether [forward] is run immediately, run later (buffered),
 * or not run at all (suppressed).
 *
 * @see com.dynatrace.agent.userinteraction.GestureSuppressionInterceptor
 */
fun interface CrossPlatformEventInterceptor {
    /**
     * The implementation owns the decision; callers must not run forward themselves, or the event
     * could be delivered twice.
     */
    fun intercept(
        event: JSONObject,
        forward: Runnable,
    )
}
