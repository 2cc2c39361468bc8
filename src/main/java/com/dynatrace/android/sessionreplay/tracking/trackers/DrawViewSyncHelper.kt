/*
 * Waits with a one-shot pre-draw listener and a forced invalidate, retrying while the tree
 * observer is dead.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs work right after the next frame of a view tree has been drawn.
 */
internal object DrawViewSyncHelper {

    /**
     * Forces a frame of rootView; at its pre-draw the listener removes itself and, while
     * isPreDrawActiveAndValid still holds, onSync is posted to run once that frame is drawn.
     */
    fun waitStableView(rootView: View, isPreDrawActiveAndValid: () -> Boolean, onSync: () -> Unit) {
        val observer = rootView.viewTreeObserver
        if (!observer.isAlive) {
            // A dead observer cannot take listeners, so the attempt is retried on the view's
            // message queue.
            rootView.post { waitStableView(rootView, isPreDrawActiveAndValid, onSync) }
            return
        }
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (rootView.viewTreeObserver.isAlive) {
                    // Removing from a dead observer throws, so it is only done while alive.
                    rootView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                if (isPreDrawActiveAndValid()) {
                    rootView.post { onSync() }
                }
                return true
            }
        })
        // Forces a draw so pre-draw fires even when nothing changed.
        rootView.invalidate()
    }
}
