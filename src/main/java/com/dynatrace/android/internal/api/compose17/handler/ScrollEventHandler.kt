/*
 * Reports one scroll event to the tracking API after a Compose scroll gesture settles.
 * onPostScroll and onPostFling move a shared status through IDLE, SCROLLING and OVER_SCROLLING,
 * and onLayoutChange acts only while that status is not IDLE and a scrollable has been seen. For
 * each child layout change it finds the DTScrollModifier, stores the child on the modifier's
 * reference node and restarts a timeout job for the scrollable. When the timeout fires, it reports
 * at once if the status is back to IDLE; if the status is OVER_SCROLLING, it leaves an action that
 * onPostFling runs later. onDetach clears the state of a removed scrollable.
 */
package com.dynatrace.android.internal.api.compose17.handler

import androidx.compose.ui.layout.LayoutInfo

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.DTScrollModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

import kotlinx.coroutines.Job

internal class ScrollEventHandler : CoroutineHandler() {

    /**
     * Set by onPostScroll and cleared by onDetach once no timeout jobs remain; while false, every
     * layout change is ignored.
     */
    private var screenHasScrollable = false
    private var scrollingJob: Job? = null
    /**
     * One pending timeout job per scrollable layout, keyed by semanticsId.
     */
    private val scrollableJobs = hashMapOf<Int, Job>()

    /**
     * Ids of layouts that enclose scrollables already handled in the current timeout window; such
     * a layout does not start its own timeout.
     */
    private val parentIds = mutableListOf<Int>()

    private var scrollStatus = ScrollStatus.IDLE

    val scrollStatusProvider = object : ScrollStatusProvider {
        // True in both SCROLLING and OVER_SCROLLING.
        override fun isScrolling(): Boolean = scrollStatus != ScrollStatus.IDLE
    }

    /**
     * Set only by onScrollTimeout during an over-scroll, and run then reset by onPostFling, so it
     * fires at most once per fling.
     */
    private var overScrollFinishedAction: (() -> Unit) = {}

    fun onLayoutChange(layoutInfo: LayoutInfo) {
        // Avoid processing position changes that are not possibly scrolling related
        if (!screenHasScrollable || scrollStatus == ScrollStatus.IDLE || !layoutInfo.isValid()) return
        processLayoutChange(layoutInfo)
    }

    private fun processLayoutChange(layoutInfo: LayoutInfo) {
        val parent = layoutInfo.parentInfo ?: return
        // The scroll modifier is looked up on the parent first, then on the layout itself
        val scrollModifier = (if (parent.isAttached) {
            try {
                parent.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTScrollModifier }
            } catch (ignored: Exception) {
                null
            }
        } else {
            null
        }) ?: (if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTScrollModifier }
            } catch (ignored: Exception) {
                null
            }
        } else {
            null
        }) ?: return
        onScrollableChildLayoutChange(
            scrollableLayout = parent,
            scrollModifier = scrollModifier,
            childLayout = layoutInfo
        )
    }

    private fun onScrollableChildLayoutChange(
        scrollableLayout: LayoutInfo,
        scrollModifier: DTScrollModifier,
        childLayout: LayoutInfo
    ) {
        // The child is recorded even when the scrollable is skipped below.
        updateChild(scrollModifier, childLayout)

        if (parentIds.contains(scrollableLayout.semanticsId)) return

        scrollableLayout.parentInfo?.semanticsId?.let { parentIds.add(it) }

        // Cancel-and-replace debounces the timeout per scrollable; when a job fires it clears both
        // collections, which ends the window for every scrollable.
        scrollableJobs[scrollableLayout.semanticsId]?.cancel()
        scrollableJobs[scrollableLayout.semanticsId] =
            launchWithDelay {
                scrollableJobs.clear()
                parentIds.clear()
                onScrollTimeout(scrollModifier)
            }
    }

    private fun updateChild(scrollModifier: DTScrollModifier, childLayout: LayoutInfo) {
        // The first child seen is kept until it stops being placed; then it is cleared so the next
        // change stores a new child, creating the node first if it does not exist.
        val layoutInfo = scrollModifier.referenceNode?.layoutInfo
        if (layoutInfo == null) {
            if (scrollModifier.referenceNode == null) {
                scrollModifier.create()
            }
            scrollModifier.referenceNode?.layoutInfo = childLayout
        } else if (!layoutInfo.isPlaced) {
            scrollModifier.referenceNode?.layoutInfo = null
        }
    }

    private fun onScrollTimeout(scrollModifier: DTScrollModifier) {

        val layoutInfo = scrollModifier.referenceNode?.layoutInfo ?: return
        scrollModifier.referenceNode?.layoutInfo = layoutInfo

        // If the status is still SCROLLING at timeout, nothing is reported for this window.
        if (scrollStatus == ScrollStatus.IDLE) {
            trackScrollEvent(layoutInfo = layoutInfo)
        } else if (scrollStatus == ScrollStatus.OVER_SCROLLING) {
            // Reporting waits for onPostFling and then for a further 300 ms, so the over-scroll
            // effect has ended.
            overScrollFinishedAction = {
                launchWithDelay(OVERSCROLL_EFFECT_END_DELAY_MILLIS) {
                    trackScrollEvent(layoutInfo)
                }
            }
        }
    }

    // Should only be called after the process delay and over scroll wait so the compose maps captured are correct
    private fun trackScrollEvent(layoutInfo: LayoutInfo) {
        // The stored layout is a child, so its parent (the scrollable container) is what gets
        // reported.
        val scrollViewLayout = layoutInfo.parentInfo ?: return
        val service = InstrumentorComposeApi.composeViewHolder
        service?.toUIComposeView(scrollViewLayout)?.let { view ->
            TrackingManager.trackingApi.trackScroll(view)
        }
    }

    fun onPostScroll(available: Long) {
        screenHasScrollable = true

        // Track over scroll and normal scroll events
        scrollingJob?.cancel()
        // A non-zero value keeps OVER_SCROLLING until onPostFling; a zero value returns to IDLE 50
        // ms after the last such call.
        if (available != 0L) {
            // Will start over scrolling, which implies the end of the action
            scrollStatus = ScrollStatus.OVER_SCROLLING
        } else {
            scrollStatus = ScrollStatus.SCROLLING
            scrollingJob = launchWithDelay(SCROLL_EVENT_DELAY_MILLIS) {
                scrollStatus = ScrollStatus.IDLE
            }
        }
    }

    fun onPostFling() {
        scrollStatus = ScrollStatus.IDLE
        overScrollFinishedAction.invoke()
        overScrollFinishedAction = {}
    }

    /**
     * Only this layout's own id is dropped from the timeout jobs; once none remain, layout changes
     * stop being processed until the next onPostScroll.
     */
    fun onDetach(layoutInfo: LayoutInfo) {
        val id = layoutInfo.semanticsId
        val scrollModifier = if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTScrollModifier }
            } catch (ignored: Exception) {
                null
            }
        } else {
            null
        }

        scrollModifier?.let {
            // Allows creation of a new reference node with a new layoutInfo
            scrollModifier.referenceNode?.layoutInfo = null
        }
        scrollableJobs[id]?.cancel()
        scrollableJobs.remove(id)

        if (scrollableJobs.isEmpty()) {
            screenHasScrollable = false
        }
    }

    private enum class ScrollStatus {
        IDLE, SCROLLING, OVER_SCROLLING
    }

    private companion object {
        const val SCROLL_EVENT_DELAY_MILLIS = 50L

        const val OVERSCROLL_EFFECT_END_DELAY_MILLIS = 300L
    }
}
