package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.extensions.clear
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.utils.getIdentityHashCode
import com.dynatrace.android.sessionreplay.tracking.utils.isComposeView
import com.dynatrace.android.sessionreplay.tracking.utils.isVisible

/**
 * Caches cropped visible regions of the top-level content children by identity hash. The cache is
 * rebuilt by updateViews and becomes stale after a global layout pass.
 */
internal class LegacyOcclusionHandler : OcclusionHandler {
    /**
     * The flag is volatile because the layout listener sets it on layout passes, while
     * refreshViews reads it.
     */
    @Volatile
    private var dirty: Boolean = false
    private var observedRootView: View? = null
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // A layout/measure/draw pass happened. Mark cached occlusion rects as stale;
        // refreshViews(rootView) will rebuild them on the next refresh tick.
        dirty = true
    }

    override fun getVisibleFrames(view: View, rootView: View?): DividedRectangles {
        val rect = Rect()
        val isVisible = view.getGlobalVisibleRect(rect)
        val isCompose = view.isComposeView()

        if (!isVisible || isCompose) {
            if (isCompose) {
                DTLogger.db("OcclusionHandler.getVisibleFrames: ComposeView detected area $rect")
            }
            return DividedRectangles(mutableSetOf(rect))
        }

        val parentToCheck = view.getMappedParent()

        return parentToCheck?.let {
            // get the visible area of the view, adjusting for any parent views that may be occluding it
            cropRects(it, rect)
        } ?: DividedRectangles(rect) // fallback to complete rect
    }

    override fun getViewFrames(view: View, rootView: View?): Pair<DividedRectangles, Rect> {
        val rect = Rect()
        val hasRect = view.getGlobalVisibleRect(rect)
        if (!hasRect) {
            return Pair(DividedRectangles(mutableSetOf(rect)), rect)
        }

        val viewToCheck = view.getMappedParent()
        if (viewToCheck != null) {
            // A mapped ancestor with no cached entry falls back to the view's full rect.
            val frames = rectMaps[viewToCheck.getIdentityHashCode()] ?: DividedRectangles(rect)
            return Pair(frames, rect)
        }

        return Pair(DividedRectangles(rect), rect)
    }

    private fun cropRects(viewOrParent: View?, viewRect: Rect): DividedRectangles {
        // get the visibleRect of the view if available, otherwise treat as fully visible
        val localRectMap = DividedRectangles(mutableSetOf(viewRect))
        val map = viewOrParent?.let {
            rectMaps[it.getIdentityHashCode()]
        }
        map?.let {
            // The cached region of the mapped ancestor is clipped to this view's own rect.
            return it.intersection(viewRect)
        }
        return localRectMap
    }

    private var rectMaps: LinkedHashMap<Int, DividedRectangles> = LinkedHashMap()

    override fun updateViews(view: View) {
        // The cache is emptied before content is looked up, so a root without android.R.id.content
        // leaves no entries at all.
        rectMaps.clear()

        // Use the content container below the given root, if present
        val foundContent: View? = view.findViewById(android.R.id.content)
        if (foundContent != null && foundContent is ViewGroup) {
            val rootGroup = foundContent
            val decorGroupCount = rootGroup.childCount
            // An empty content container returns early, before dirty is cleared, so refreshViews
            // keeps rebuilding on later ticks.
            if (decorGroupCount == 0) return
            val rootChild = rootGroup.getChildAt(0)

            if (rootChild is ViewGroup) {
                // walk the child views in reverse order to build the cropped map
                for (i in rootChild.childCount - 1 downTo 0) {
                    val child = rootChild.getChildAt(i)!!
                    if (child.hasVisualContent()) {
                        val croppedRectangles = child.getCroppedVisibleRect()
                        rectMaps[child.getIdentityHashCode()] = croppedRectangles
                    }
                }
            }

            // Clear dirty and attach listener
            dirty = false
            attachLayoutListener(view)
        }
    }

    override fun refreshViews(rootView: View) {
        if (!dirty) return

        updateViews(rootView)
    }

    /**
     * Register a global layout listener on the given root view's ViewTreeObserver
     */
    private fun attachLayoutListener(rootView: View) {
        // Re-registering on the same root is skipped so the listener is never added twice.
        if (observedRootView === rootView) return
        detachLayoutListener()
        observedRootView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Remove the global layout listener from the previously observed root view.
     */
    private fun detachLayoutListener() {
        observedRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        observedRootView = null
    }

    // Get the global rect of the view minus any parts that are covered by views above it
    private fun View.getCroppedVisibleRect(): DividedRectangles {
        val drawableRect = getDrawableRect()
        var rectangles = DividedRectangles(mutableSetOf(drawableRect))
        val children = rectMaps.values
        if (children.isEmpty()) return rectangles
        for (entry in rectMaps.entries) {
            val child = entry.value
            rectangles = rectangles.difference(child)
        }
        return rectangles
    }

    private fun View.getDrawableRect(): Rect {
        if (!isVisible()) return Rect()
        val rectangle = Rect()
        val isRN = ReplayEventTriggerGate.isReactNative() && (this is WebView)
        // A non-opaque ViewGroup takes the union of its children's rects, so transparent
        // containers only cover where their content is. A WebView under React Native uses its own
        // visible rect instead.
        if (!isOpaque && this is ViewGroup && !isRN) {
            // compute union of the children's drawable rects
            for (i in childCount - 1 downTo 0) {
                val childDrawableRect = getChildAt(i).getDrawableRect()
                rectangle.union(childDrawableRect)
            }
        } else if (!getGlobalVisibleRect(rectangle)) {
            rectangle.clear()
        }
        return rectangle
    }

    /**
     * A view counts as content only if it is visible and opaque itself, or has such a descendant.
     */
    private fun View.hasVisualContent(): Boolean {
        if (!isVisible()) return false
        if (isOpaque) return true
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                if (getChildAt(i).hasVisualContent()) return true
            }
        }
        return false
    }

    /**
     * Recurses up through parents to the nearest view cached in rectMaps, returning null once the
     * parent is not a View.
     */
    private fun View.getMappedParent(): View? {
        // check if current view is in map
        if (rectMaps.containsKey(getIdentityHashCode())) {
            return this
        } else {
            val parent = this.parent
            return if (parent is View) {
                parent.getMappedParent()
            } else {
                null
            }
        }
    }
}
