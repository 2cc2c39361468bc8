/*
 * Reports navigation drawer open and close to the screen observer, both under one shared
 * NAVIGATION_DRAWER trigger. Each method resolves the root view of the holder's view. It
 * screenshots that root with the view's window, which is null when it cannot be resolved. From the
 * callback it reports the root's metadata, its masking result and the bitmap. Open and close
 * differ only in which observer method receives the event.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class NavigationDrawerTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {
    fun trackNavigationDrawerOpened(viewHolder: UIView) {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.NAVIGATION_DRAWER)) {
            return
        }

        // Returns silently when either the view or its root is missing.
        val view = viewHolder.view ?: return
        val rootView = view.rootView ?: return
        // A new UIView wraps the root, so the screenshot and masking cover the whole hierarchy
        // rather than only the drawer view.
        screenshotHandler.takeScreenshot(UIView(rootView, view.getWindowOrNull())) { bitmap ->
            screenObserver.onNavigationDrawerOpened(
                Date(),
                rootView.getMetadata(),
                maskingValidator.validate(rootView),
                bitmap
            )
        }
    }

    fun trackNavigationDrawerClosed(viewHolder: UIView) {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.NAVIGATION_DRAWER)) {
            return
        }

        val view = viewHolder.view ?: return
        val rootView = view.rootView ?: return
        screenshotHandler.takeScreenshot(UIView(rootView, view.getWindowOrNull())) { bitmap ->
            screenObserver.onNavigationDrawerClosed(
                Date(),
                rootView.getMetadata(),
                maskingValidator.validate(rootView),
                bitmap
            )
        }
    }
}
