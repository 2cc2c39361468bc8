/*
 * Dumps screenshots to disk for inspection, only while switched on; it is off by default.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Bitmap
import android.view.View

import com.dynatrace.android.logging.DTLogger

import java.io.File

/**
 * Debug aid: while enabled, every screenshot is written as a PNG to the app's cache folder
 * (sr-debug/).
 */
internal object DebugBitmapHelper {
    /**
     * Volatile so that a change made on one thread is seen by the threads that save bitmaps.
     */
    @Volatile
    var enabled: Boolean = false

    fun saveBitmap(view: View, bitmap: Bitmap?) {
        // Returns at once when disabled or when no bitmap was taken.
        if (!enabled || bitmap == null) return
        try {
            val dir = File(view.context.cacheDir, "sr-debug").apply { mkdirs() }
            // Each file is named by the current time in milliseconds; use closes the stream even
            // when compress throws.
            File(dir, "${System.currentTimeMillis()}.png").outputStream().use {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so the caller never sees an exception.
            DTLogger.error("Debug bitmap not saved: $e")
        }
    }
}
