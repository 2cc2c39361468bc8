/*
 * Reports the start of a session, with a screenshot of the current screen when one can be found.
 * The view comes first from the UI state and otherwise from the running activity found by
 * reflection. If neither is available, the event is reported at once without a bitmap.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.utils.getRunningActivityByReflection
import java.util.Date

internal class StartSessionEventTracker(
    private val trackingObserver: TrackingObserver,
    private val uiState: UIState,
    private val screenshotHandler: ScreenshotHandler
) {
    fun trackStartSessionEvent() {
        // Time is taken before the screenshot, so the event keeps the moment tracking was
        // requested rather than when the capture finished.
        val time = Date()
        val activityUIView = getActivityUIView()
        if (activityUIView == null) {
            trackingObserver.onStartSessionEvent(time, null)
        } else {
            screenshotHandler.takeScreenshot(activityUIView) { screenshot ->
                trackingObserver.onStartSessionEvent(time = time, bitmap = screenshot)
            }
        }
    }

    private fun getActivityUIView(): UIView? {
        // A current view holder whose view is null counts as absent and falls through to the
        // reflection lookup.
        if (uiState.currentView?.view != null) {
            return uiState.currentView
        }

        DTLogger.warning("Start session Event: No activity provided by ActivityLifecycleCallbacks")
        val activity = getRunningActivityByReflection()
        if (activity != null) {
            // Wraps the activity window's decor view, the root of that window, so the screenshot
            // covers the whole window.
            return UIView(activity.window.decorView, window = activity.window)
        }

        DTLogger.error("Start Session Event: Unable to get activity by reflection")
        return null
    }
}
