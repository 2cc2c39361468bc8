/*
 * Keeps a process-wide, thread-safe queue of OkHttpEventModifier callbacks and runs them, in
 * registration order, for each OkHttp request that got a response or failed with an exception, to
 * build a WebContext. Modifiers can be registered or unregistered at any time. Both modifyEvent
 * overloads return null when the queue is empty; otherwise they go through processModifiers, which
 * merges each modifier's JSON output into one payload and records whether any modifier threw.
 */
package com.dynatrace.agent.events.enrichment

import com.dynatrace.agent.api.OkHttpEventModifier
import com.dynatrace.android.agent.util.Utility
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Central component to register OkHttp modifiers that support data enrichment feature
 */
internal object OkHttpModifierRegistry {

    @JvmStatic
    private val modifiers: ConcurrentLinkedQueue<OkHttpEventModifier> = ConcurrentLinkedQueue()

    fun registerModifier(modifier: OkHttpEventModifier) {
        modifiers.add(modifier)
    }

    fun unregisterModifier(modifier: OkHttpEventModifier) {
        modifiers.remove(modifier)
    }

    /**
     * Runs registered modifiers against the given request and response and returns an enrichment container
     * of changes
     */
    fun modifyEvent(request: Request, response: Response): WebContext? {
        // Returns null, rather than an empty WebContext, when nothing is registered.
        if (modifiers.isEmpty()) {
            return null
        }
        return processModifiers { it.modifyEvent(request, response) }
    }

    /**
     * Runs registered modifiers against the given request and exception and returns an enrichment container
     * of changes
     */
    fun modifyEvent(request: Request, exception: Throwable): WebContext? {
        if (modifiers.isEmpty()) {
            return null
        }

        return processModifiers { it.modifyEvent(request, exception) }
    }

    internal fun clearModifiers() {
        modifiers.clear()
    }

    /**
     * A null result from any modifier ends the loop at once: later modifiers don't run, and the
     * result has a null payload plus the error flag gathered so far. If modifier A throws and then
     * B returns fields, the result holds B's fields with error set to true.
     */
    private fun processModifiers(fieldsProvider: (OkHttpEventModifier) -> JSONObject?): WebContext {
        val payload = JSONObject()
        var error = false
        val iterator = modifiers.iterator()
        while (iterator.hasNext()) {
            val modifier = iterator.next()
            try {
                val attachedFields = fieldsProvider(modifier)
                if (attachedFields == null) {
                    Utility.devLog("dtxEnrichment", "Explicitly dropping the event in modifier ${modifier.javaClass.name}")
                    return WebContext(null, error)
                }
                payload.putAllAttributesOf(attachedFields)
            } catch (t: Exception) {
                Utility.devLog("dtxEnrichment", "OkHttp callback listener ${modifier.javaClass.name} threw an exception ${t.javaClass.name}")
                error = true
            }
        }
        return WebContext(payload, error)
    }
}
