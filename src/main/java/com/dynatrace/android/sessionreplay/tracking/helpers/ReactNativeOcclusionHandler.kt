package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewParent
import android.widget.HorizontalScrollView
import android.widget.ScrollView

/**
 * Views with neither background nor foreground let hits fall through to what is behind them, and
 * opacity is decided natively first with a pixel probe as fallback.
 */
internal class ReactNativeOcclusionHandler(
    private val delegate: HitTestOcclusionHandler = HitTestOcclusionHandler(
        hitTester = ViewHitTester(isPassThrough = Companion::isPassThrough),
        isDrawableFullyOpaque = Companion::isFullyOpaque
    )
) : OcclusionHandler {

    companion object {
        private const val PROBE_SIZE = 5

        internal fun isPassThrough(view: View): Boolean =
            view.background == null && view.foreground == null

        internal fun isFullyOpaque(drawable: Drawable): Boolean =
            HitTestOcclusionHandler.isNativelyFullyOpaque(drawable) || probeDrawableOpacity(drawable)

        /**
         * Renders the drawable into a small bitmap and checks whether all sample pixels are fully
         * opaque (alpha = 255). Used as a fallback when
         * [HitTestOcclusionHandler.isNativelyFullyOpaque] returns false.
         *
         * The drawable is scaled into a 5×5 bitmap and the four corners and the centre are sampled.
         * Empty bounds, a drawable alpha below 255 or any failure while drawing yield false.
         */
        private fun probeDrawableOpacity(drawable: Drawable): Boolean {
            val bounds = drawable.bounds
            // An empty bounds would divide by zero in the scale below, and any drawable alpha
            // under 255 can never yield fully opaque pixels.
            if (bounds.isEmpty || drawable.alpha < 255) return false
            return try {
                val bitmap = Bitmap.createBitmap(PROBE_SIZE, PROBE_SIZE, Bitmap.Config.ARGB_8888)
                try {
                    val canvas = Canvas(bitmap)
                    // Maps the whole bounds onto the 5×5 bitmap; a 100×40 drawable is scaled by
                    // 0.05 horizontally and 0.125 vertically.
                    canvas.scale(
                        PROBE_SIZE.toFloat() / bounds.width(),
                        PROBE_SIZE.toFloat() / bounds.height()
                    )
                    // Drawables draw at their bounds offset, so shifting by -left/-top places the
                    // bounds origin at the bitmap origin.
                    canvas.translate(-bounds.left.toFloat(), -bounds.top.toFloat())
                    drawable.draw(canvas)
                    listOf(
                        0 to 0,
                        PROBE_SIZE - 1 to 0,
                        0 to PROBE_SIZE - 1,
                        PROBE_SIZE - 1 to PROBE_SIZE - 1,
                        PROBE_SIZE / 2 to PROBE_SIZE / 2
                    ).all { (x, y) -> Color.alpha(bitmap.getPixel(x, y)) == 255 }
                } finally {
                    // Recycled even when drawing throws, so a failed probe does not hold the
                    // bitmap's pixel memory.
                    bitmap.recycle()
                }
            } catch (e: Exception) {
                // A failed probe treats the drawable as not opaque
                false
            }
        }
    }

    override fun getVisibleFrames(view: View, rootView: View?): DividedRectangles {
        val viewRect = Rect()
        // getGlobalVisibleRect fills viewRect and reports visibility in one call; the result is
        // then emptied or clipped.
        resolveVisibleRect(view, viewRect, view.getGlobalVisibleRect(viewRect))
        return delegate.visibleFramesFromRect(view, viewRect, rootView)
    }

    override fun getViewFrames(view: View, rootView: View?): Pair<DividedRectangles, Rect> {
        val viewRect = Rect()
        resolveVisibleRect(view, viewRect, view.getGlobalVisibleRect(viewRect))
        return delegate.viewFramesFromRect(view, viewRect, rootView)
    }

    override fun updateViews(view: View) = delegate.updateViews(view)

    override fun refreshViews(rootView: View) = delegate.refreshViews(rootView)

    /**
     * Empties [viewRect] when the view is not globally visible; otherwise clips it to the
     * visible area of every [ScrollView] and [HorizontalScrollView] ancestor, so that
     * elements scrolled out of a scroll container are not reported.
     */
    private fun resolveVisibleRect(view: View, viewRect: Rect, globallyVisible: Boolean) {
        if (!globallyVisible) { viewRect.setEmpty(); return }
        clipToScrollingAncestors(view, viewRect)
    }

    private fun clipToScrollingAncestors(view: View, viewRect: Rect) {
        var parent: ViewParent? = view.parent
        while (parent != null) {
            if (parent is ScrollView || parent is HorizontalScrollView) {
                val ancestorRect = Rect()
                // A scroll ancestor that is itself not visible, or a view with no overlap with it,
                // leaves nothing visible; intersect also narrows viewRect to the overlap.
                if (!(parent as View).getGlobalVisibleRect(ancestorRect) ||
                    !viewRect.intersect(ancestorRect)
                ) {
                    viewRect.setEmpty()
                    return
                }
            }
            // Every ancestor up to the root is checked, so nested scroll containers clip
            // cumulatively.
            parent = parent.parent
        }
    }
}
