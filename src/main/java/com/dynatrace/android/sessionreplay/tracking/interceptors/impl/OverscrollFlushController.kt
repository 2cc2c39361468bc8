/*
 * Tracks whether a bounce is running and whether a report waits for it. Calls must come in the
 * order started, then ended. A flush flagged while the bounce is active is released by
 * onOverscrollEnded, and only once, since the flag is cleared before posting.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View

/**
 * Holds back a scroll report while an overscroll bounce runs and releases it when the bounce ends.
 */
class OverscrollFlushController {
    var isOverscrollActive: Boolean = false
        private set

    /**
     * Set when a scroll settled during the bounce; its report is sent once the bounce ends.
     */
    var hasPendingFlush: Boolean = false

    fun onOverscrollStarted() {
        isOverscrollActive = true
    }

    /**
     * The pending report runs after the view's current frame, once the bounce has settled.
     */
    fun onOverscrollEnded(view: View, action: () -> Unit) {
        isOverscrollActive = false
        // Without a pending flush, the end of a bounce posts nothing.
        if (hasPendingFlush) {
            hasPendingFlush = false
            // action runs later on the view's thread, through post.
            view.post { action() }
        }
    }
}
