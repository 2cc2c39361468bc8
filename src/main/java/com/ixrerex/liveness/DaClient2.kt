/*
 * Kotlin side of a native client addressed through the handle in ptr: events, camera frames and
 * sensor readings are passed to external functions. Instances come only from the native create
 * factory, and both the companion and EventView load their native type when their class is
 * initialized. Incoming events arrive as EventView, which reads the native event in place, and
 * copy turns one into an Event that keeps its own data. An EventHandler set through
 * setEventHandler receives responses and events for forwarding.
 */
package com.ixrerex.liveness

import android.hardware.SensorEvent
import android.media.Image
import android.util.Log
import java.nio.ByteBuffer

@Suppress("KotlinJniMissingFunction", "ConvertSecondaryConstructorToPrimary")
class DaClient2 private constructor(private val ptr: Long): AutoCloseable {
    data class Config(
        val mode: String,
        val assetFileBuffer: ByteBuffer? = null,
        val overrideConfig: String? = null
    ) {
        init {
            // A buffer is optional, but when given it must be direct.
            require(assetFileBuffer == null || assetFileBuffer.isDirect) { "Asset file buffer must be allocated as direct" }
            // At least one source of configuration is required; both may be set.
            require(assetFileBuffer != null || overrideConfig != null) { "assetFileBuffer or overrideConfig must be set" }
        }
    }

    /**
     * Reads its fields through external calls on ptr, so the copy must be taken whenever the data
     * has to be kept.
     */
    class EventView(private val ptr: Long) {
        companion object {
            init { loadType() }
            @JvmStatic private external fun loadType()
        }
        external fun getName(): String
        external fun getTimestamp(): Long
        external fun getAttributeCount(): Int
        external fun getAttributeName(index: Int): String
        external fun getAttributeValueDataView(index: Int): ByteBuffer?
        external fun getAttributeValueString(index: Int): String?

        fun copy() = Event(this)
    }

    /**
     * Attribute values are either String or ByteBuffer; get and toString handle both.
     */
    class Event(val name: String, val timestamp: Long, val attributes: Array<Pair<String, Any>>) {
        constructor(eventView: EventView) : this(
            name = eventView.getName(),
            timestamp = eventView.getTimestamp(),
            attributes = (0 until eventView.getAttributeCount()).map { i ->
                val key = eventView.getAttributeName(i)
                // Binary attributes are copied into a direct buffer owned by this event
                val value: Any = eventView.getAttributeValueString(i) ?: kotlin.run {
                    // Non-null assertion: an attribute with neither a string nor a data view
                    // throws here.
                    val dataView = eventView.getAttributeValueDataView(i)!!
                    ByteBuffer.allocateDirect(dataView.capacity()).apply {
                        put(dataView)
                        // Sets the position back to 0 with limit at the copied size, so readers
                        // see the whole buffer.
                        flip()
                    }
                }
                key to value
            }.toTypedArray(),
        )

        /**
         * Linear search returning the first attribute with that name, or null when none matches.
         */
        operator fun get(name: String): Any? = attributes.firstOrNull { it.first == name }?.second

        /**
         * For example "[100] accel: x = 1.0, y = 2.0"; binary values show only their capacity.
         */
        override fun toString() = buildString {
            append("[$timestamp] $name: ")
            for ((i, attr) in attributes.withIndex()) {
                val (k, v) = attr
                if (i != 0) append(", ")
                when (v) {
                    is String -> append("$k = $v")
                    is ByteBuffer -> append("$k = ByteBuffer[${v.capacity()}]")
                    else -> append("$k = $v")
                }
            }
        }
    }

    interface EventHandler {
        fun onResponse(eventView: EventView)
        fun onEventForForwarding(nativeEventPtr: Long)
    }

    external fun sendEvent(event: Event)
    external fun sendNativeEvent(nativeEventPtr: Long)
    /**
     * Only sensor types with a mapping in toDaClient2Event are sent; any other type is logged and
     * dropped.
     */
    fun sendSensorEvent(timestamp: Long, event: SensorEvent) {
        val daEvent = event.toDaClient2Event(timestamp)
        if (daEvent != null) {
            sendEvent(daEvent)
        } else {
            Log.w(TAG, "Unsupported sensor event: ${event.sensor.stringType}")
        }
    }

    external fun sendFrame(timestamp: Long, image: Image, rotation: Int, attributes: Array<Pair<String, Any>>)
    @Deprecated("Use the method that sends attributes instead", ReplaceWith("sendFrame(timestamp, image, rotation, emptyArray())"))
    fun sendFrame(timestamp: Long, image: Image, rotation: Int) {
        // Forwards with no attributes.
        sendFrame(timestamp, image, rotation, emptyArray())
    }

    external fun sendFrameNV21(timestamp: Long, image: ByteArray, width: Int, height: Int, rotation: Int, attributes: Array<Pair<String, Any>>)
    @Deprecated("Use the method that sends attributes instead", ReplaceWith("sendFrameNV21(timestamp, image, width, height, rotation, arrayOf(\"iso\" to iso.toString()))"))
    fun sendFrameNV21(timestamp: Long, image: ByteArray, width: Int, height: Int, rotation: Int, iso: Int) {
        // Forwards the ISO value as a string attribute named "iso".
        sendFrameNV21(timestamp, image, width, height, rotation, arrayOf("iso" to iso.toString()))
    }

    external fun isBusy(): Boolean

    external fun start()
    external fun stop()
    override external fun close()
    /**
     * A zero handle is treated as closed.
     */
    val isClosed get() = ptr == 0L

    external fun setEventHandler(eventHandler: EventHandler)

    companion object {
        private const val TAG = "DaClient2"

        init {
            loadType()
        }

        @JvmStatic private external fun loadType()
        // The only way to obtain an instance, since the constructor is private.
        @JvmStatic external fun create(config: Config): DaClient2
    }
}
