package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewParent
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.utils.isComposeView

/**
 * Occlusion handler that performs a point-based hit test to detect
 * views rendered above the target within the same window.
 *
 * Samples corners + center of the view's bounding rect. Occlusion is detected
 * if at least one sample point lands on an external view with visual content.
 */
internal class HitTestOcclusionHandler(
    private val hitTester: ViewHitTester = ViewHitTester(),
    private val isDrawableFullyOpaque: (Drawable) -> Boolean = ::isNativelyFullyOpaque,
) : OcclusionHandler {

    companion object {
        /** Inset in pixels applied to the edge sample points. */
        private const val EDGE_INSET = 1

        /** Maximum alpha value representing a fully opaque drawable. */
        const val FULLY_OPAQUE_ALPHA = 255

        /**
         * Fallback opacity evaluation using native android.graphics checks.
         * Used when no external predicate is provided.
         */
        internal fun isNativelyFullyOpaque(drawable: Drawable) = when {
            // PixelFormat.OPAQUE is checked first so any drawable that reports itself opaque is
            // accepted without inspecting its color.
            drawable.opacity == PixelFormat.OPAQUE -> true
            drawable is ColorDrawable -> Color.alpha(drawable.color) == FULLY_OPAQUE_ALPHA
            // Only the default color of the GradientDrawable's color state list is checked; a null
            // color list counts as not opaque.
            drawable is GradientDrawable ->
                drawable.color?.let { Color.alpha(it.defaultColor) == FULLY_OPAQUE_ALPHA } == true

            else -> false
        }
    }

    /**
     * Returns the visible regions of the given [view] by performing point-based hit tests
     * and subtracting the areas covered by other opaque views from the view's bounds.
     *
     * If the view is a ComposeView, hit testing is skipped and the full frame is returned as-is.
     */
    override fun getVisibleFrames(view: View, rootView: View?): DividedRectangles {
        val rect = Rect()
        val isVisible = view.getGlobalVisibleRect(rect)
        val isCompose = view.isComposeView()

        // A view with no visible rect, or a ComposeView, skips hit testing and gets its raw global
        // rect back unchanged.
        if (!isVisible || isCompose) {
            if (isCompose) {
                DTLogger.db("OcclusionHandler.getVisibleFrames: ComposeView detected area $rect")
            }
            return DividedRectangles(mutableSetOf(rect))
        }

        return visibleFramesFromRect(view, rect, rootView)
    }

    override fun getViewFrames(view: View, rootView: View?): Pair<DividedRectangles, Rect> {
        val rect = Rect()
        val hasRect = view.getGlobalVisibleRect(rect)
        if (!hasRect) {
            return Pair(DividedRectangles(mutableSetOf(rect)), rect)
        }
        return viewFramesFromRect(view, rect, rootView)
    }

    /**
     * An empty rect is returned as-is; otherwise the hit test runs against rootView, or against
     * the view's own root when rootView is null.
     */
    internal fun visibleFramesFromRect(view: View, viewRect: Rect, rootView: View?): DividedRectangles {
        if (viewRect.isEmpty) return DividedRectangles(mutableSetOf(viewRect))
        val target = rootView ?: view.rootView
        return getVisibleRegion(target, view, viewRect)
    }

    internal fun viewFramesFromRect(view: View, viewRect: Rect, rootView: View?): Pair<DividedRectangles, Rect> {
        if (viewRect.isEmpty) return Pair(DividedRectangles(mutableSetOf(viewRect)), viewRect)
        val target = rootView ?: view.rootView
        val visibleFrames = getVisibleRegion(target, view, viewRect)
        return Pair(visibleFrames, viewRect)
    }

    override fun updateViews(view: View) {
        // No-op: hit testing is stateless, no caching needed
    }

    override fun refreshViews(rootView: View) {
        // No-op: hit testing is stateless, nothing to refresh
    }

    /**
     * For a 100x50 rect at (0,0), samples are (1,1), (99,1), (1,49), (99,49) and the center
     * (50,25). Occlusion is only found where one of these five points lands on an occluder, so a
     * small view above the target's interior but off these points is missed.
     */
    private fun getVisibleRegion(root: View, view: View, viewRect: Rect): DividedRectangles {
        if (viewRect.isEmpty) return DividedRectangles()

        val samplePoints = getSamplePointsArray(viewRect)
        val hitViews = hitTester.hitTestMultiple(root, samplePoints, view)
        val occludingRects = collectOccludingRects(hitViews, view)

        return applyOcclusion(viewRect, occludingRects)
    }

    /**
     * Hits on the target itself, its descendants or its ancestors are dropped, because they are
     * part of the target's own hierarchy rather than views drawn above it. Equal occluder rects
     * collapse in the set.
     */
    private fun collectOccludingRects(hitViews: Array<View?>, targetView: View): Set<Rect> =
        hitViews.filterNotNull()
            .filter { it.isExternalView(targetView) }
            .mapNotNull { findOccluderWithVisualContent(it, targetView) }
            .mapNotNull { occluder -> Rect().takeIf { occluder.getGlobalVisibleRect(it) && !it.isEmpty } }
            .toSet()

    private fun View.isExternalView(targetView: View): Boolean = this !== targetView && !isDescendantOf(targetView) && !targetView.isDescendantOf(this)

    /**
     * Each occluder rect is subtracted in turn. With no occluders the full view rect is returned
     * as a single region.
     */
    private fun applyOcclusion(viewRect: Rect, occludingRects: Set<Rect>): DividedRectangles {
        if (occludingRects.isEmpty()) return DividedRectangles(mutableSetOf(viewRect))

        var remaining = DividedRectangles(mutableSetOf(viewRect))
        for (occluder in occludingRects) {
            remaining = remaining.difference(DividedRectangles(mutableSetOf(occluder)))
        }
        return remaining
    }

    /**
     * Generates sample coordinates for the given rect as a flat x,y pair array:
     * top-left, top-right, bottom-left, bottom-right, center.
     */
    private fun getSamplePointsArray(rect: Rect): FloatArray {
        // The one-pixel inset keeps corner samples inside the rect, because Rect.right and
        // Rect.bottom are exclusive.
        val left = (rect.left + EDGE_INSET).toFloat()
        val top = (rect.top + EDGE_INSET).toFloat()
        val right = (rect.right - EDGE_INSET).toFloat()
        val bottom = (rect.bottom - EDGE_INSET).toFloat()
        return floatArrayOf(
            left, top,
            right, top,
            left, bottom,
            right, bottom,
            rect.exactCenterX(),
            rect.exactCenterY(),
        )
    }

    private fun View.isDescendantOf(ancestor: View): Boolean {
        var currentParent: ViewParent? = parent
        while (currentParent != null) {
            if (currentParent === ancestor) return true
            currentParent = currentParent.parent
        }
        return false
    }

    /**
     * Starting from a raw hit-test result, walks up the parent chain until finds
     * the first ancestor with actual visual content (isOpaque, non-transparent background).
     * Returns null if no occluder is found or if the hit chain reaches the target view.
     */
    private fun findOccluderWithVisualContent(hitView: View?, targetView: View): View? {
        var current: Any? = hitView
        // The walk stops at the first ancestor that is the target or related to it, so an occluder
        // is never a view that contains the target.
        while (current is View && current !== targetView && !current.isDescendantOf(targetView) && !targetView.isDescendantOf(current)) {
            if (hasVisualContent(current)) return current
            current = current.parent
        }
        return null
    }

    /**
     * Returns true if the view has opaque visual content - a background that fully covers its bounds.
     * A missing background or any transparent background returns false.
     */
    private fun hasVisualContent(view: View): Boolean {
        // Any alpha below 1 is treated as see-through, even if the background is opaque.
        if (view.alpha < 1f) return false
        if (view.isOpaque) return true
        // The foreground is only consulted when there is no background.
        val drawable = view.background ?: getForegroundIfAvailable(view)
        return drawable != null && isDrawableFullyOpaque(drawable)
    }

    /**
     * Attempts to retrieve the foreground drawable from a view.
     */
    private fun getForegroundIfAvailable(view: View): Drawable? =
        view.foreground
}
