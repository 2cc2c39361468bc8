package com.dynatrace.android.internal.api.compose15.handler

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.layout.LayoutInfo

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose15.model.DTScrollModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer

import kotlinx.coroutines.Job

@OptIn(ExperimentalComposeUiApi::class)
internal class ScrollEventHandler : CoroutineHandler() {
    /**
     * Set by the first onPostScroll() and cleared by onDetach() once no scrollable job is pending;
     * layout changes are ignored while it is false.
     */
    private var screenHasScrollable = false
    private var scrollingJob: Job? = null
    /**
     * Keyed by the semanticsId of the scrollable layout, so each scrollable has at most one
     * pending tracking job.
     */
    private val scrollableJobs = HashMap<Int, Job>()
    private val parentIds = mutableListOf<Int>()
    private var scrollStatus: ScrollStatus = ScrollStatus.IDLE
    private var overScrollFinishedAction: () -> Unit = { /* no-op */ }

    /*
    Scroll events are handled by a DTScrollModifier that is attached to scrollable layouts.

    A scrollable layout is identified by it having a DTScrollModifier attached.
    For trackScroll(), it's relevant when any layout (i.e. child) that is inside the
    scrollable layout moves.

    Layout changes are only processed once a scrollable was seen on the screen and while
    scrolling is in progress. The scrollable is looked up at the parent of the changed layout,
    or at the changed layout itself.

    The reference node of the scroll modifier keeps the LayoutInfo of a child as long as that
    child is placed. When it is no longer placed, it is cleared, so that the next moving child
    becomes the reference.

    For every scrollable there is at most one pending Job that tracks the related scroll event.
    When it is started, the id of the scrollable's parent is stored in parentIds
    (a simple list lookup vs. a tree search), so that the enclosing layout doesn't start
    its own job while one is pending.
    When the job runs, all pending jobs and parent ids are cleared and the scroll event is
    tracked with the parent of the reference child as target.
    During an overscroll, tracking is deferred until the fling ends and then delayed by
    OVERSCROLL_EFFECT_END_DELAY_MILLIS.

     ===

     The scroll status is updated by onPostScroll() and onPostFling().

     If onPostScroll() reports available scroll delta, the user tried to scroll past the content,
     so the status is OVER_SCROLLING. Otherwise the status is SCROLLING and falls back to IDLE
     when no further onPostScroll() call arrives within SCROLL_EVENT_DELAY_MILLIS.

     onPostFling() sets the status to IDLE and runs a pending overscroll action.
     */

    val scrollStatusProvider: ScrollStatusProvider = object : ScrollStatusProvider {
        override fun isScrolling(): Boolean {
            return scrollStatus != ScrollStatus.IDLE
        }
    }

    fun onLayoutChange(layoutInfo: LayoutInfo) {
        // Only changes seen while scrolling or overscrolling count, so layout passes unrelated to
        // a scroll never schedule a job.
        if (screenHasScrollable && scrollStatus != ScrollStatus.IDLE && layoutInfo.isValid()) {
            processLayoutChange(layoutInfo)
        }
    }

    private fun processLayoutChange(layoutInfo: LayoutInfo) {
        layoutInfo.parentInfo?.let { parentInfo ->

            val scrollModifier = findScrollModifier(parentInfo) ?: findScrollModifier(layoutInfo)

            if (scrollModifier != null) {
                onScrollableChildLayoutChange(parentInfo, scrollModifier, layoutInfo)
            }
        }
    }

    private fun findScrollModifier(info: LayoutInfo): DTScrollModifier? {
        return if (info.isAttached) {
            try {
                info.modifierInfo.find {
                    it.modifier is DTScrollModifier
                }?.modifier as DTScrollModifier?
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    private fun onScrollableChildLayoutChange(
        scrollableLayout: LayoutInfo,
        scrollModifier: DTScrollModifier,
        childLayout: LayoutInfo
    ) {
        updateChild(scrollModifier, childLayout)

        // The list holds parents of scrollables that already have a job, so an enclosing
        // scrollable does not schedule a second event for the same gesture.
        if (!parentIds.contains(scrollableLayout.semanticsId)) {
            scrollableLayout.parentInfo?.semanticsId?.let { parentIds.add(it) }
            // Restarts the delay, so the event is tracked only once layout changes have been quiet
            // for the default delay.
            scrollableJobs[scrollableLayout.semanticsId]?.cancel()
            scrollableJobs[scrollableLayout.semanticsId] = launchWithDelay {
                // Clears every pending scrollable, not only this one, so one scroll gesture yields
                // a single event.
                scrollableJobs.clear()
                parentIds.clear()
                onScrollTimeout(scrollModifier)
            }
        }
    }

    private fun updateChild(scrollModifier: DTScrollModifier, childLayout: LayoutInfo) {
        // An existing reference is kept while it is placed; once it is no longer placed it is
        // cleared and the next moving child becomes the reference.
        scrollModifier.referenceNode?.layoutInfo?.let {
            if (!it.isPlaced) {
                scrollModifier.referenceNode?.layoutInfo = null
            }
            return
        }

        if (scrollModifier.referenceNode == null) {
            scrollModifier.create()
        }

        scrollModifier.referenceNode?.layoutInfo = childLayout
    }

    private fun onScrollTimeout(scrollModifier: DTScrollModifier) {
        val childLayout = scrollModifier.referenceNode?.layoutInfo ?: return
        scrollModifier.referenceNode?.layoutInfo = childLayout

        // While still SCROLLING nothing is tracked; a later layout change schedules another job.
        if (scrollStatus == ScrollStatus.IDLE) {
            trackScrollEvent(childLayout)
        } else if (scrollStatus == ScrollStatus.OVER_SCROLLING) {
            // Only the latest deferred action is kept; onPostFling() runs it and then resets it to
            // a no-op.
            overScrollFinishedAction = {
                launchWithDelay(OVERSCROLL_EFFECT_END_DELAY_MILLIS) {
                    trackScrollEvent(childLayout)
                }
            }
        }
    }

    private fun trackScrollEvent(layoutInfo: LayoutInfo) {
        val scrollableLayout = layoutInfo.parentInfo

        if (scrollableLayout != null) {
            val element = InstrumentorComposeApi.composeViewHolder?.let {
                toUIComposeView(it, scrollableLayout)
            }
            if (element != null) {
                TrackingManager.getTrackingApi().trackScroll(element as UIContainer)
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    fun onPostScroll(available: Long) {
        screenHasScrollable = true

        scrollingJob?.cancel()

        // Example: available 0 means the whole delta was consumed; any nonzero value means content
        // ran out in that direction.
        if (available != 0L) {
            // scroll delta is left over -> the user tried to scroll, but there's no more content in this direction
            scrollStatus = ScrollStatus.OVER_SCROLLING
        } else {
            scrollStatus = ScrollStatus.SCROLLING

            // Each onPostScroll() cancels this job, so the status drops to IDLE only 50 ms after
            // the last scroll callback.
            scrollingJob = launchWithDelay(SCROLL_EVENT_DELAY_MILLIS) {
                scrollStatus = ScrollStatus.IDLE
            }
        }
    }

    fun onPostFling() {
        scrollStatus = ScrollStatus.IDLE
        overScrollFinishedAction.invoke()
        overScrollFinishedAction = { /* no-op */ }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        val semanticsId = layoutInfo.semanticsId

        findScrollModifier(layoutInfo)?.referenceNode?.let {
            it.layoutInfo = null
        }

        if (scrollableJobs[semanticsId] != null) {
            scrollableJobs[semanticsId]?.cancel()
            scrollableJobs.remove(semanticsId)
        }

        // With no pending job left, the screen is treated as having no scrollable until the next
        // onPostScroll().
        if (scrollableJobs.isEmpty()) {
            screenHasScrollable = false
        }
    }

    private enum class ScrollStatus {
        IDLE,
        SCROLLING,
        OVER_SCROLLING,
    }

    private companion object {
        const val SCROLL_EVENT_DELAY_MILLIS = 50L
        const val OVERSCROLL_EFFECT_END_DELAY_MILLIS = 300L
    }
}
