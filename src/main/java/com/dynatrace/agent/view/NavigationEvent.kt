/*
 * Represents one navigation as a mutable event that can be serialized only after close() has been
 * called. enrichWithViewContext and close return the same instance, so calls can be chained.
 * toJson builds a flat object with start time, zero duration, a navigation flag, and optional
 * source and view fields. Both mutable fields are @Volatile, so values set on one thread are seen
 * by another thread calling toJson.
 */
package com.dynatrace.agent.view

import com.dynatrace.android.agent.util.Utility
import org.json.JSONObject

internal class NavigationEvent(
    private val sourceName: String?,
    private val detectedSourceName: String?,
    private val sourceInstanceId: String? = null,
    private val startTime: Long,
    val isAutoSendable: Boolean,
) {
    @Volatile
    var isClosed: Boolean = false
        private set

    @Volatile
    private var viewContext: ViewContext? = null

    fun enrichWithViewContext(viewContext: ViewContext?): NavigationEvent {
        this.viewContext = viewContext
        return this
    }

    fun close(): NavigationEvent {
        this.isClosed = true
        return this
    }

    fun toJson(): JSONObject? {
        // The field is read once, so every view field comes from the same context even if it is
        // replaced concurrently.
        val viewContext = this.viewContext
        // Calling toJson before close yields null, not a partial object.
        if (!isClosed) {
            Utility.devLog("dtxNavigation", "Cannot convert incomplete NavigationEvent to JSON")
            return null
        }
        val json = JSONObject().apply {
            put("start_time", startTime)
            put("duration", 0)
            put("characteristics.has_navigation", true)
            // Null source fields are left out rather than written as JSON null.
            sourceInstanceId?.let { put("view.source.instance_id", it) }
            sourceName?.let { put("view.source.name", it) }
            detectedSourceName?.let { put("view.source.detected_name", it) }
            viewContext?.let {
                put("view.instance_id", it.id)
                put("view.sequence_number", it.sequenceNumber)
            }
            viewContext?.detectedName?.let { put("view.detected_name", it) }
            viewContext?.name?.let { put("view.name", it) }
        }
        return json
    }
}
