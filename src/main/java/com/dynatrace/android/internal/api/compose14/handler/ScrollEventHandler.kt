/*
 * Turns Compose nested-scroll and layout callbacks into session replay scroll events. onPostScroll
 * and onPostFling drive a small status machine. While the status is not IDLE, layout changes under
 * a node carrying a DTScrollModifier record a reference child and arm a delayed timeout for each
 * scrollable. When that timeout fires, the scroll is reported at once if the status is IDLE, 300
 * ms after the fling ends if over-scrolling, and not at all while plainly scrolling.
 */
package com.dynatrace.android.internal.api.compose14.handler

import android.annotation.SuppressLint
import androidx.compose.ui.layout.LayoutInfo
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose14.model.DTScrollModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import kotlinx.coroutines.Job

class ScrollEventHandler : CoroutineHandler() {

    private enum class ScrollStatus { IDLE, SCROLLING, OVER_SCROLLING }

    private var screenHasScrollable = false
    private var scrollingJob: Job? = null
    /**
     * Pending timeout jobs keyed by the scrollable's semanticsId. The map is emptied when any
     * timeout fires, and once a detach leaves it empty, the screen counts as having no scrollable.
     */
    private val scrollableJobs = hashMapOf<Int, Job>()
    /**
     * Holds the parent id of each armed scrollable. A scrollable whose own id is listed here only
     * updates its reference child and does not re-arm its timeout.
     */
    private val parentIds = mutableListOf<Int>()
    private var scrollStatus = ScrollStatus.IDLE
    /**
     * Set only when a timeout fires during OVER_SCROLLING. onPostFling runs it once and then
     * resets it to a no-op.
     */
    private var overScrollFinishedAction: () -> Unit = {}

    /**
     * True for both SCROLLING and OVER_SCROLLING. TableReloadHandler checks it so that item
     * measures caused by scrolling are not taken for table reloads.
     */
    val scrollStatusProvider = object : ScrollStatusProvider {
        override fun isScrolling(): Boolean {
            return if (scrollStatus != ScrollStatus.IDLE) {
                true
            } else false
        }
    }

    fun onLayoutChange(layoutInfo: LayoutInfo) {
        if (
            screenHasScrollable &&
            scrollStatus != ScrollStatus.IDLE &&
            isValid(layoutInfo)
        ) {
            processLayoutChange(layoutInfo)
        }
    }

    private fun processLayoutChange(target: LayoutInfo) {
        val parent = target.parentInfo ?: return
        // The modifier is looked up on the parent first. If the parent is detached or has none, it
        // is looked up on the changed layout itself. In both cases the parent is passed on as the
        // scrollable.
        val scrollableLayout =
            (if (parent.isAttached) {
                extractScrollModifier(parent)
            } else null) ?: run {
                extractScrollModifier(target)
            } ?: return

        onScrollableChildLayoutChange(parent, scrollableLayout, target)
    }

    @SuppressLint("NewApi")
    private fun onScrollableChildLayoutChange(
        scrollableLayout: LayoutInfo,
        scrollModifier: DTScrollModifier,
        childLayout: LayoutInfo,
    ) {
        updateChild(scrollModifier, childLayout)

        if (!parentIds.contains(scrollableLayout.semanticsId)) {
            scrollableLayout.parentInfo?.let { parentIds.add(it.semanticsId) }

            // Cancelling before re-arming means only the last timeout armed for a scrollable id
            // can fire.
            scrollableJobs[scrollableLayout.semanticsId]?.cancel()
            scrollableJobs[scrollableLayout.semanticsId] =
                launchWithDelay {
                    // Clears the state of every scrollable, not only the one whose timeout fired.
                    scrollableJobs.clear()
                    parentIds.clear()
                    onScrollTimeout(scrollModifier)
                }
        }
    }

    private fun updateChild(
        scrollModifier: DTScrollModifier,
        childLayout: LayoutInfo,
    ) {
        // an existing reference is only dropped once it is no longer placed; a new one is set only when none exists
        scrollModifier.referenceNode?.layoutInfo?.let {
            if (!it.isPlaced) scrollModifier.referenceNode?.layoutInfo = null
        } ?: run {
            if (scrollModifier.referenceNode == null) scrollModifier.create()
            scrollModifier.referenceNode?.layoutInfo = childLayout
        }
    }

    private fun onScrollTimeout(scrollModifier: DTScrollModifier) {
        val layout = scrollModifier.referenceNode?.layoutInfo ?: return
        scrollModifier.referenceNode?.layoutInfo = layout

        // IDLE here means the 50 ms scrolling timer or a fling end has already passed.
        when (scrollStatus) {
            ScrollStatus.IDLE -> trackScrollEvent(layout)
            ScrollStatus.OVER_SCROLLING ->
                overScrollFinishedAction = {
                    launchWithDelay(OVERSCROLL_EFFECT_END_DELAY_MILLIS) {
                        trackScrollEvent(layout)
                    }
                }
            else -> {}
        }
    }

    private fun trackScrollEvent(target: LayoutInfo) {
        val parent = target.parentInfo ?: return
        InstrumentorComposeApi.composeViewHolder
            ?.toUIComposeView(parent)
            ?.let { view ->
                TrackingManager.trackingApi.trackScroll(view)
            }
    }

    fun onPostScroll(available: Long) {
        screenHasScrollable = true
        scrollingJob?.cancel()
        // A non-zero available value means the scroll was not fully consumed. It sets
        // OVER_SCROLLING without a timer, so only onPostFling returns the status to IDLE. A zero
        // value restarts the 50 ms timer, so the status stays SCROLLING while events arrive less
        // than 50 ms apart.
        if (available != 0L) {
            scrollStatus = ScrollStatus.OVER_SCROLLING
        } else {
            scrollStatus = ScrollStatus.SCROLLING
            scrollingJob =
                launchWithDelay(SCROLL_EVENT_DELAY_MILLIS) {
                    scrollStatus = ScrollStatus.IDLE
                }
        }
    }

    fun onPostFling() {
        scrollStatus = ScrollStatus.IDLE
        overScrollFinishedAction()
        overScrollFinishedAction = {}
    }

    @SuppressLint("NewApi")
    fun onDetach(layoutInfo: LayoutInfo) {
        val id = layoutInfo.semanticsId
        val scrollModifier = extractScrollModifier(layoutInfo)

        // Without a reference layout, onScrollTimeout returns early for this scrollable.
        scrollModifier?.referenceNode?.layoutInfo = null

        scrollableJobs[id]?.let {
            it.cancel()
            scrollableJobs.remove(id)
        }

        if (scrollableJobs.isEmpty()) {
            screenHasScrollable = false
        }
    }

    @SuppressLint("NewApi")
    private fun extractScrollModifier(layout: LayoutInfo): DTScrollModifier? {
        if (!layout.isAttached) {
            return null
        }
        return try {
            // Returns the first DTScrollModifier in the modifier chain. Any exception thrown while
            // reading modifierInfo counts as no modifier.
            layout.modifierInfo.firstNotNullOfOrNull {
                it.modifier as? DTScrollModifier
            }
        } catch (exc: Exception) {
            null
        }
    }

    private companion object {
        const val SCROLL_EVENT_DELAY_MILLIS = 50L
        const val OVERSCROLL_EFFECT_END_DELAY_MILLIS = 300L
    }
}
