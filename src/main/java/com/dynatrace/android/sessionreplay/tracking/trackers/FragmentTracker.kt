/*
 * Each display call takes a new generation number, marks fragment navigation active and waits
 * through DrawFragmentSyncHelper for the view to settle. The draw listeners that helper registers
 * are collected so finish can remove them, whether the wait ends by settling or by failing
 * validation. On settling, the view is measured and screenshotted, and the observer gets the
 * fragment's name and masking verdict.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.View
import android.view.ViewTreeObserver
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.FragmentMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

/**
 * Reports a fragment once its view has settled on screen. While it waits, the navigation
 * coordinator marks a fragment navigation as active; a newer fragment display supersedes the
 * waiting one.
 */
internal class FragmentTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
    private val navigationCoordinator: NavigationCoordinator,
) {
    private var displayGeneration = 0

    fun trackFragmentDisplay(name: String, viewHolder: UIView) {
        // A closed gate reports nothing and leaves navigation state untouched.
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.DISPLAY_FRAGMENT)) return
        val view = viewHolder.view ?: return
        // Example: display A takes 1, then B takes 2 before A settles; A's next validation fails,
        // and finish(1) drops A's listeners but leaves navigation active for B.
        val generation = ++displayGeneration
        navigationCoordinator.onFragmentNavigationStarted()
        val listeners = mutableListOf<Pair<ViewTreeObserver.OnDrawListener, View>>()

        // validate runs during the wait; a detached view or a newer display ends it through
        // finish.
        DrawFragmentSyncHelper.waitStableFragment(
            trackedView = view,
            validate = {
                (generation == displayGeneration && view.isAttachedToWindow).also { valid ->
                    if (!valid) finish(generation, listeners)
                }
            },
            onListenerRegistered = { listener, observed -> listeners.add(listener to observed) },
        ) {
            // finish comes first, so listeners stop and navigation ends before the screenshot is
            // taken.
            finish(generation, listeners)
            // Metadata is measured now, before the screenshot; the time is taken when the
            // screenshot arrives.
            val metadata = view.getMetadata()
            screenshotHandler.takeScreenshot(viewHolder) { bitmap ->
                screenObserver.onFragmentShown(
                    Date(),
                    metadata,
                    maskingValidator.validate(view),
                    FragmentMetadata(name),
                    bitmap
                )
            }
        }
    }

    /**
     * Drops the draw listeners of a wait that ended; only the latest display ends the fragment
     * navigation.
     */
    private fun finish(generation: Int, listeners: MutableList<Pair<ViewTreeObserver.OnDrawListener, View>>) {
        listeners.forEach { (listener, observed) ->
            if (observed.viewTreeObserver.isAlive) observed.viewTreeObserver.removeOnDrawListener(listener)
        }
        listeners.clear()
        if (generation == displayGeneration) navigationCoordinator.onFragmentNavigationFinished()
    }
}
