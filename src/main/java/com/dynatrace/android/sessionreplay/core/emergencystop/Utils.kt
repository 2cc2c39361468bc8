package com.dynatrace.android.sessionreplay.core.emergencystop

import android.content.Context
import android.content.Intent

/**
 * The receiver listens for this action; senders should use emergencyStopIntent so the package
 * check passes.
 */
internal const val EMERGENCY_STOP_ACTION =
    "com.dynatrace.android.sessionreplay.EMERGENCY_STOP"
internal const val EMERGENCY_STOP_KEY = "emergency_stop"

/**
 * Status code treated as an emergency-stop signal.
 */
internal const val EMERGENCY_STOP_STATUS_CODE = 429
internal const val LICENSE_ERROR_STATUS_CODE = 403

/**
 * Create an intent that can be broadcasted to set the session replay module emergency stop.
 */
internal fun emergencyStopIntent(context: Context, enabled: Boolean): Intent {
    // Passing true for enabled requests a stop, because the receiver disables capture when this
    // extra is true.
    val intent = Intent(EMERGENCY_STOP_ACTION)
    // Setting the package is required: the receiver drops intents whose package is not this app's.
    intent.setPackage(context.packageName)
    intent.putExtra(EMERGENCY_STOP_KEY, enabled)
    return intent
}
