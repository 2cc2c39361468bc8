/*
 * Listener that receives a name and timestamp; CrossPlatformApi wraps it as a completion callback.
 */
package com.dynatrace.android.internal.api

interface CaptureCompletionListener {
    fun onCaptureCompleted(name: String, timestamp: Long)
}
