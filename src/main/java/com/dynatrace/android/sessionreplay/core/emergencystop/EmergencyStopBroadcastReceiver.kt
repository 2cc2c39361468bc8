package com.dynatrace.android.sessionreplay.core.emergencystop

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.manager.LifecycleHandler

/**
 * Listens for the [EMERGENCY_STOP_ACTION] broadcast to modify the "capture enabled" configuration.
 */
internal class EmergencyStopBroadcastReceiver(
    private val configController: ConfigurationController,
    private val lifecycleHandler: LifecycleHandler? = null,
) : BroadcastReceiver() {

    /**
     * Broadcasts whose package differs from this app's are ignored and leave the capture setting
     * unchanged.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Verify that the intent comes from the same package
        if (intent.`package` != context.packageName) {
            return
        }

        // Capture stays enabled unless an emergency stop was requested
        val captureEnabled = !intent.getBooleanExtra(EMERGENCY_STOP_KEY, false)
        configController.setCaptureEnabled(captureEnabled)
        // Lifecycle stop runs only on an emergency stop; re-enabling capture just updates the
        // configuration and restarts nothing here.
        if (!captureEnabled) {
            lifecycleHandler?.stop()
        }
        DTLogger.info("New capture configuration value: $captureEnabled")
    }
}
