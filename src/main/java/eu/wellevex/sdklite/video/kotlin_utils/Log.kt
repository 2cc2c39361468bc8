/*
 * Single helper that writes SDK debug messages to Android's log.
 */
package eu.wellevex.sdklite.video.kotlin_utils

import android.util.Log

/**
 * Debug trace of the SDK, under one tag.
 */
fun debugLog(message: String) {
    Log.d("VideoID", message)
}
