/*
 * Reports a Compose toggle change by requesting a screenshot of the view and, in the screenshot
 * callback, sending the view metadata, an ON or OFF action and the bitmap to the observer.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

import com.dynatrace.android.sessionreplay.tracking.model.CompoundButtonMetadata
import com.dynatrace.android.sessionreplay.tracking.model.MaskedState
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import java.util.Date

/**
 * Tracks state changes for Compose CompoundButton widgets (like Checkbox, Switch, etc.)
 */
internal class CompoundButtonTrackerImpl(
    private val compoundButtonObserver: TrackingObserver,
    private val screenshotHandler: ScreenshotHandler,
) : CompoundButtonTracker {
    override fun trackCompoundButtonChange(
        value: Boolean,
        uiComposeView: UIComposeView
    ) {
        // Metadata and action are built before the screenshot request, and the callback captures
        // them.
        val metadata = uiComposeView.metadata
        val compoundButtonMetadata = CompoundButtonMetadata(
            action = getAction(value)
        )

        screenshotHandler.takeScreenshot(uiComposeView) {
            // Date() is taken inside the callback, so it marks when the screenshot was delivered.
            // The state is always reported as Unmasked here.
            compoundButtonObserver.onCompoundStateChanged(
                time = Date(),
                viewMetadata = metadata,
                maskedState = MaskedState.Unmasked,
                compoundButtonMetadata = compoundButtonMetadata,
                bitmap = it
            )
        }
    }

    /**
     * true maps to ON and false to OFF.
     */
    private fun getAction(value: Boolean) =
        if (value) CompoundButtonMetadata.Action.ON else CompoundButtonMetadata.Action.OFF
}
