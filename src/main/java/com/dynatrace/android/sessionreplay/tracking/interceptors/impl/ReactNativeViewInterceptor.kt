package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View
import android.view.ViewTreeObserver
import java.util.WeakHashMap

/**
 * Watches a React Native view root for descendant changes. Descendant changes are detected via
 * [ViewTreeObserver.OnDrawListener] (coalesced to one rewalk per `rewalkWindowMs`).
 *
 * Tracks which roots it is actively watching, so [watchForNewReactNativeChildren] can recognize
 * when the caller is re-walking the same root without leaking duplicate listeners.
 */
internal class ReactNativeViewInterceptor(
    private val onRewalk: (View) -> Unit,
    private val rewalkWindowMs: Long = REWALK_WINDOW_MS
) {

    // Weak keys so watched roots can be garbage collected; the value is only a marker.
    private val reactNativeWatchedRoots = WeakHashMap<View, Boolean>()

    /**
     * Starts watching [root] for subsequent descendant changes unless [root] itself or one of its
     * ancestors is already watched by this interceptor. Returns `true` when a new watch was started,
     * `false` when [root] was already covered, in which case nothing changes.
     */
    fun watchForNewReactNativeChildren(root: View): Boolean {
        // Skipping covered roots keeps a root from getting a second RootWatch, and its listeners,
        // when it or an ancestor is already watched.
        if (isCoveredByExistingWatch(root)) return false
        reactNativeWatchedRoots[root] = true
        // The root is recorded before start runs, so a nested call made from within start would
        // already see it as covered.
        RootWatch(root).start()
        return true
    }

    /**
     * True when [root] itself or any of its ancestors up to the window root is already being
     * watched by this interceptor.
     */
    private fun isCoveredByExistingWatch(root: View): Boolean {
        var current: View? = root
        while (current != null) {
            if (current in reactNativeWatchedRoots) return true
            // The walk stops at the first parent that is not a View, which is the view root, so
            // watches are only matched within one window.
            current = current.parent as? View
        }
        return false
    }

    /**
     * Watches a single [root] for descendant changes: subscribes [drawListener] while [root] is
     * attached to the window, cancels any pending rewalk and unsubscribes when not.
     */
    inner class RootWatch(private val root: View) {
        /**
         * Keeps repeated draws within one window from posting more than one rewalk; it is cleared
         * when the runnable runs or is cancelled.
         */
        private var rewalkPosted = false
        private val rewalkRunnable = Runnable {
            rewalkPosted = false
            onRewalk(root)
        }

        /**
         * Draws arriving before the delayed rewalk runs are merged into it, so at most one rewalk
         * happens every rewalkWindowMs.
         */
        private val drawListener = ViewTreeObserver.OnDrawListener {
            if (!rewalkPosted) {
                rewalkPosted = true
                root.postDelayed(rewalkRunnable, rewalkWindowMs)
            }
        }

        private val attachStateListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                subscribe()
                // A rewalk left over from before the detach is dropped, since the immediate rewalk
                // below supersedes it.
                cancelPendingRewalk()
                // Rewalk once immediately when the root gets attached.
                onRewalk(root)
            }

            override fun onViewDetachedFromWindow(v: View) {
                unsubscribe()
                cancelPendingRewalk()
            }
        }

        fun start() {
            root.addOnAttachStateChangeListener(attachStateListener)
            // An already attached root gets no attach callback, so it subscribes here; no
            // immediate rewalk is done in this case.
            if (root.isAttachedToWindow) subscribe()
        }

        internal fun subscribe() {
            val observer = root.viewTreeObserver
            // A dead observer would throw on add or remove, so both subscribe and unsubscribe
            // check isAlive first.
            if (observer.isAlive) observer.addOnDrawListener(drawListener)
        }

        internal fun unsubscribe() {
            val observer = root.viewTreeObserver
            if (observer.isAlive) observer.removeOnDrawListener(drawListener)
        }

        internal fun cancelPendingRewalk() {
            root.removeCallbacks(rewalkRunnable)
            rewalkPosted = false
        }
    }

    companion object {
        // Default delay that coalesces draws into a single rewalk.
        const val REWALK_WINDOW_MS = 150L
    }
}
