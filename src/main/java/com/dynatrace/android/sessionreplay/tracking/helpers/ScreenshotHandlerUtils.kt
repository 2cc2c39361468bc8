package com.dynatrace.android.sessionreplay.tracking.helpers

import android.content.ContextWrapper
import android.graphics.Rect
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import kotlin.math.max
import kotlin.math.min

const val DEFAULT_STATUS_BAR_HEIGHT = 60
/**
 * Calculate the bounds of the ui in the screen coordinates space.
 *
 * @param start the start coordinate of the item relative to the root
 * @param viewLength the length of the ui length (draw with margin in consideration)
 * @param rootLength the length of the container
 *
 * @return the adjusted bounds of the element bounds relative to the screen
 */
fun calculateBoundsInScreen(start: Int, viewLength: Int, rootLength: Int): Pair<Int, Int> =
    if (start >= 0) {
        // Child ui starts within container
        val adjustedSize = min(viewLength, rootLength - start)
        // Example: start 20, viewLength 100, rootLength 80 gives (20, 60), cut at the far edge.
        Pair(max(0, start), adjustedSize)
    } else {
        // Child ui starts outside container (extends beyond the left/top bound)
        val adjustedSize = min(viewLength + start, rootLength)
        // Example: start -30, viewLength 100, rootLength 50 gives (0, 50); without the clip the
        // length would be 70.
        Pair(max(0, start), adjustedSize)
    }

/**
 * Throws IllegalArgumentException when no Activity can be reached; the wrapper branches also throw
 * ClassCastException if the content view's context is not the expected type.
 */
fun View.getWindow(): Window {
    return if (this.context is android.app.Activity) {
        (this.context as android.app.Activity).window
    } else if (this.context is ContextThemeWrapper) {
        val baseContext = ((findViewById<View>(android.R.id.content)).context as ContextThemeWrapper).baseContext
        return (baseContext as android.app.Activity).window
    } else if (this.context is ContextWrapper) {
        val activity = (findViewById<View>(android.R.id.content)).context as android.app.Activity
        return activity.window
    } else {
        throw IllegalArgumentException("Not able to get the window for context: $context")
    }
}

/**
 * Any failure, including a thrown window lookup, falls back to DEFAULT_STATUS_BAR_HEIGHT pixels.
 */
fun View.getStatusBarHeight(): Int =
    runCatching {
        val rect = Rect()
        getWindow().decorView.getWindowVisibleDisplayFrame(rect).let {
            rect.top
        }
    }.getOrDefault(DEFAULT_STATUS_BAR_HEIGHT)
