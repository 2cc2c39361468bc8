/*
 * Feeds every touch event of one view to an OverscrollGestureTracker, which reports overscroll on
 * and off through the callback given to attach.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View

import com.dynatrace.android.logging.DTLogger

/**
 * Follows the drags on a view through its touch listener, keeping any listener the app installed
 * first: that one still receives every event and decides whether it is consumed.
 */
internal class ViewOverscrollDetector(private val view: View) : OverscrollDetector {

    override fun attach(onOverscrollChanged: (Boolean) -> Unit) {
        val tracker = OverscrollGestureTracker(view, onStateChanged = onOverscrollChanged)
        // Read once, before the wrapper replaces it; a listener the app sets later replaces the
        // wrapper.
        val appListener = currentTouchListener()
        view.setOnTouchListener { v, event ->
            tracker.onTouch(event)
            // Without an app listener the event counts as not consumed, so the view's own touch
            // handling still runs.
            appListener?.onTouch(v, event) ?: false
        }
    }

    /**
     * The platform has no getter for the touch listener, so it is read from the view's listener
     * holder; null when there is none or it can't be read.
     */
    private fun currentTouchListener(): View.OnTouchListener? = try {
        val infoField = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }
        infoField.get(view)?.let { info ->
            info.javaClass.getDeclaredField("mOnTouchListener").apply { isAccessible = true }.get(info) as? View.OnTouchListener
        }
    } catch (e: Exception) {
        // Any failure, such as a missing field, only loses the chaining; attach still installs the
        // tracker.
        DTLogger.tracking("Touch listener of $view not readable: $e")
        null
    }
}
