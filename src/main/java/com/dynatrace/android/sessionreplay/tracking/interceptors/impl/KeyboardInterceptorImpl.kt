/*
 * Watches a root view's global layouts to report when the on-screen keyboard appears or
 * disappears. intercept keeps one KeyboardLayoutListener per interceptor. It registers a new one
 * only when the root view or its ViewTreeObserver has changed, or the observer is no longer alive,
 * and it unregisters the previous listener first. The listener holds the views, window and
 * observer through weak references. It reads IME visibility from the window insets on API 30 and
 * above, and calls the keyboard tracker only when visibility flips.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import com.dynatrace.android.sessionreplay.tracking.interceptors.KeyboardInterceptor
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory
import java.lang.ref.WeakReference

internal class KeyboardInterceptorImpl(
    private val trackerFactory: TrackerFactory,
) : KeyboardInterceptor {
    /**
     * The listener currently registered by this instance; each re-registration replaces it, so at
     * most one is kept.
     */
    private var keyboardLayoutListener: KeyboardLayoutListener? = null

    override fun intercept(
        rootView: View,
        decorView: View,
        window: Window,
    ) {
        val oldListener = keyboardLayoutListener
        val newObserver = rootView.viewTreeObserver

        // Returning here avoids adding a second listener to the same live observer, which would
        // report every keyboard change twice.
        if (isListenerStillValid(oldListener, rootView, newObserver)) {
            // current observer is still valid, no need to register again
            return
        }

        // The ViewTreeObserver has changed or this is the first run.
        // We must remove the listener from the OLD observer before creating a new one.
        oldListener?.let { staleListener ->
            val staleObserver = staleListener.observerWeakReference.get()
            val staleRootView = staleListener.rootViewWeakReference.get()
            val staleObserverFromView = staleRootView?.viewTreeObserver

            // A dead observer must not be used, so removal is tried only while it is alive. The
            // second call covers a root view that has since been given a different observer from
            // the one the listener was added to.
            staleObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(staleListener)
            staleObserverFromView?.takeIf { it !== staleObserver && it.isAlive }
                ?.removeOnGlobalLayoutListener(staleListener)
        }

        val currentListener =
            KeyboardLayoutListener(
                trackerFactory,
                WeakReference(rootView),
                WeakReference(decorView),
                WeakReference(window),
                WeakReference(newObserver),
            )

        // Stored before adding so the next intercept call can find and remove this listener.
        keyboardLayoutListener = currentListener

        newObserver.addOnGlobalLayoutListener(currentListener)
    }

    private fun isListenerStillValid(
        stale: KeyboardLayoutListener?,
        currentRootView: View,
        currentObserver: ViewTreeObserver,
    ): Boolean =
        stale != null &&
            stale.rootViewWeakReference.get() === currentRootView &&
            stale.observerWeakReference.get() === currentObserver &&
            currentObserver.isAlive

    private class KeyboardLayoutListener(
        private val trackerFactory: TrackerFactory,
        val rootViewWeakReference: WeakReference<View>,
        private val decorViewWeakReference: WeakReference<View>,
        private val windowWeakReference: WeakReference<Window>,
        val observerWeakReference: WeakReference<ViewTreeObserver>,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private var keyboardVisible: Boolean = false

        // Only used for API 30+
        init {
            // Seeding with the visibility at creation means a keyboard that is already open when
            // the listener is registered is not reported as newly shown.
            keyboardVisible = isKeyboardVisible()
        }

        private fun isKeyboardVisible(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rootViewWeakReference.get()?.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) ?: false
            } else {
                false
            }

        override fun onGlobalLayout() {
            // Returns before keyboardVisible is touched, so a change seen while no tracker is
            // available is compared again on the next layout.
            val keyboardTracker = trackerFactory.keyboardTracker ?: return

            val decorView = decorViewWeakReference.get() ?: return
            val rootView = rootViewWeakReference.get() ?: return
            val window = windowWeakReference.get()

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return
            }

            val currentVisibility = isKeyboardVisible()

            // Only proceed if the visibility state has changed
            if (currentVisibility == keyboardVisible) {
                return
            }

            // Update state and proceed with tracking
            keyboardVisible = currentVisibility

            // The keyboard rectangle is anchored to the bottom of the decor view and spans its
            // full width. With a decor height of 2000 and an IME bottom inset of 800, it is
            // reported at y 1200 with height 800. If the insets are null, no event is sent even
            // though keyboardVisible is already true.
            if (currentVisibility) {
                rootView.rootWindowInsets?.getInsets(WindowInsets.Type.ime())?.let { info ->
                    keyboardTracker.trackKeyboardShown(
                        UIView(decorView, window),
                        x = 0,
                        y = decorView.height - info.bottom,
                        width = decorView.width,
                        height = info.bottom,
                    )
                }
            } else {
                keyboardTracker.trackKeyboardHidden(UIView(decorView, window))
            }
        }
    }
}
