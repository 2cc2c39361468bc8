/*
 * Static entry points that pass cross-platform tracking calls on to SessionReplayManager,
 * TrackingManager and DTLogger. Caller listeners are not handed down directly. Each register call
 * wraps the listener in a (String, Long) lambda, stores that lambda under the listener, and
 * registers the lambda. The matching unregister call removes the stored lambda and unregisters it,
 * so it only has an effect after a register with the same listener instance.
 */
package com.dynatrace.android.internal.api

import android.graphics.Bitmap
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.manager.SessionReplayManager
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import java.util.WeakHashMap

/**
 * Cross-platform bindings for external runtimes such as React Native.
 */
object CrossPlatformApi {

    // Adapter registry: maps each caller-supplied listener to the wrapper function
    // registered on its behalf, so the same wrapper can be unregistered later.
    private val listenerAdapters = WeakHashMap<ReplayEventTriggerListener, (String, Long) -> Unit>()
    /**
     * Completion listeners use a separate map, so trigger and completion registrations are stored
     * apart.
     */
    private val completionAdapters = WeakHashMap<CaptureCompletionListener, (String, Long) -> Unit>()

    @JvmStatic
    fun trackCrossPlatformEvent(name: String, timestamp: Long?, screenshot: Bitmap?) {
        SessionReplayManager.trackCrossPlatformEvent(name, timestamp, screenshot)
    }

    @JvmStatic
    fun trackCrossPlatformResolutionEvent(timestamp: Long?, screenshot: Bitmap, orientation: Int) {
        SessionReplayManager.trackCrossPlatformResolutionEvent(timestamp, screenshot, orientation)
    }

    @JvmStatic
    fun registerReplayEventTriggerListener(listener: ReplayEventTriggerListener) {
        val adapter: (String, Long) -> Unit = { key, timestamp ->
            listener.onReplayEventTrigger(key, timestamp)
        }
        // Storing the lambda lets unregister pass the same instance later. Registering the same
        // listener again overwrites the earlier stored lambda.
        listenerAdapters[listener] = adapter
        TrackingManager.configurationApi.registerReplayEventTriggerCallback(adapter)
    }

    @JvmStatic
    fun unregisterReplayEventTriggerListener(listener: ReplayEventTriggerListener) {
        // A listener that was never registered, or was already removed, returns here without
        // calling the tracking API.
        val adapter = listenerAdapters.remove(listener) ?: return
        TrackingManager.configurationApi.unregisterReplayEventTriggerCallback(adapter)
    }

    @JvmStatic
    fun registerCaptureCompletionListener(listener: CaptureCompletionListener) {
        val adapter: (String, Long) -> Unit = { name, timestamp ->
            listener.onCaptureCompleted(name, timestamp)
        }
        completionAdapters[listener] = adapter
        TrackingManager.crossPlatformTrackingApi.registerCaptureCompletionCallback(adapter)
    }

    @JvmStatic
    fun unregisterCaptureCompletionListener(listener: CaptureCompletionListener) {
        val adapter = completionAdapters.remove(listener) ?: return
        TrackingManager.crossPlatformTrackingApi.unregisterCaptureCompletionCallback(adapter)
    }

    // Toggles React Native UI change tracking.
    @JvmStatic
    fun setReactNativeUiChangeTrackingEnabled(enabled: Boolean) {
        SessionReplayManager.setReactNativeUiChangeTrackingEnabled(enabled)
    }

    @JvmStatic
    fun logCapture(message: String) {
        DTLogger.capture(message)
    }
}
