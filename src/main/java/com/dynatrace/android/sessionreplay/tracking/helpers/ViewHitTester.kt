package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup

/**
 * View hit-testing engine for finding views under given screen points.
 *
 * This class traverses a view hierarchy, checking each view's bounds and handling
 * pointer event reception along with clipping.
 *
 * For multi-point hit testing, use [hitTestMultiple] which processes
 * all points in a single tree walk.
 *
 * @param isPassThrough Called for visited views that contain at least one active point.
 *   Return true if the view is semi-transparent or fully transparent (pointer events
 *   should pass through to whatever is behind it). Defaults to false — all views are
 *   treated as opaque.
 */
internal class ViewHitTester(
    private val isPassThrough: (View) -> Boolean = { false }
) {

    /**
     * Context for hit-testing operations, grouping related data to reduce parameter passing.
     *
     * @property localPoints Interleaved [x, y] coordinates local to the current view, one pair per test point
     * @property activeIndices Which test points are still being evaluated
     * @property results Array to collect the found views;
     *   [null] means no match yet, non-null means found
     * @property numPoints Total number of test points in this bundle
     */
    private class HitTestContext(
        val localPoints: FloatArray,
        val activeIndices: BooleanArray,
        val results: Array<View?>,
        val numPoints: Int
    )

    // Reused across calls to avoid allocation, so one instance must not hit-test from several
    // threads at once.
    private val inverseMatrix = Matrix()

    fun hitTestMultiple(root: View, points: FloatArray, excludeFromPassThrough: View? = null): Array<View?> {
        /**
         * points holds interleaved x,y pairs; an odd trailing value is ignored.
         */
        val numPoints = points.size / 2
        val results = arrayOfNulls<View>(numPoints)

        val rootLocation = IntArray(2)
        /**
         * Screen points are shifted by the root's on-screen position so that the walk can work
         * purely in local coordinates.
         */
        root.getLocationOnScreen(rootLocation)

        // Convert all screen points to root-local coordinates
        val rootLocalPoints = FloatArray(points.size)
        for (i in 0 until numPoints) {
            rootLocalPoints[i * 2] = points[i * 2] - rootLocation[0]
            rootLocalPoints[i * 2 + 1] = points[i * 2 + 1] - rootLocation[1]
        }

        // Create active indices array (all points start active)
        val activeIndices = BooleanArray(numPoints) { true }

        /**
         * Fills results in place; entries stay null for points that hit no view that can receive
         * events and is not pass-through.
         */
        hitTestLocalMultiple(root, rootLocalPoints, activeIndices, results, excludeFromPassThrough)

        return results
    }

    private fun hitTestLocalMultiple(view: View, localPoints: FloatArray, activeIndices: BooleanArray, results: Array<View?>, excludeFromPassThrough: View?) {
        // Invisible and gone views are skipped unless they are animating.
        if (!canReceivePointerEvents(view)) return

        val context = HitTestContext(localPoints, activeIndices, results, activeIndices.size)
        val insideThisView = computeInsideThisView(view, context)

        // Early exit: if no point is within bounds, skip children (bounds inheritance)
        if (!insideThisView.any { it }) return

        // At least one point in bounds — process children if applicable
        if (view is ViewGroup && view.childCount > 0) {
            // Children are tested before this view, so the topmost descendant wins a point.
            processChildren(view, context, insideThisView, excludeFromPassThrough)
        }

        // A view is pass-through when it is semi-transparent or fully transparent.
        val isPassThroughView = view !== excludeFromPassThrough && isPassThrough(view)

        // Points still unresolved after the children resolve to this view
        val numPoints = context.numPoints
        for (index in 0 until numPoints) {
            // A pass-through view never claims a point, which stays active for the parent or a
            // sibling behind it.
            if (insideThisView[index] && context.activeIndices[index] && !isPassThroughView) {
                context.results[index] = view
                context.activeIndices[index] = false
            }
        }
    }

    /**
     * Computes which test points are inside this view's bounds.
     * Returns a BooleanArray where true means the point is within this view.
     */
    private fun computeInsideThisView(view: View, ctx: HitTestContext): BooleanArray {
        val result = BooleanArray(ctx.numPoints)
        for (i in 0 until ctx.numPoints) {
            // Points already resolved elsewhere are skipped and stay false.
            if (!ctx.activeIndices[i]) continue
            val x = ctx.localPoints[i * 2]
            val y = ctx.localPoints[i * 2 + 1]
            if (pointInView(view, x, y)) {
                result[i] = true
            }
        }
        return result
    }

    /**
     * Processes children of a ViewGroup and collects results.
     * Mutates activeIndices when results are found.
     */
    private fun processChildren(view: ViewGroup, ctx: HitTestContext, insideThisView: BooleanArray, excludeFromPassThrough: View?) {
        val clipBounds = buildClipBounds(view)
        // Children are visited topmost first so the first child that claims a point wins it.
        for (child in getChildrenTopFirst(view, view.childCount)) {
            // Children share ctx.results, so a hit anywhere in the child subtree is visible here
            // afterwards.
            val childContext = computeChildLocalPoints(view, child, ctx, insideThisView, clipBounds) ?: continue
            hitTestLocalMultiple(child, childContext.localPoints, childContext.activeIndices, childContext.results, excludeFromPassThrough)
            for (i in 0 until ctx.numPoints) {
                // The child works on its own active array, so resolutions are copied back through
                // results to stop later siblings testing the same point.
                if (insideThisView[i] && ctx.activeIndices[i] && ctx.results[i] != null) {
                    ctx.activeIndices[i] = false
                }
            }
            // Once every point is resolved, children lower in Z are not visited.
            if (!ctx.activeIndices.any { it }) return
        }
    }

    /**
     * Transforms active points to child-local coordinates.
     * Returns null if no points should be tested against this child.
     */
    private fun computeChildLocalPoints(
        view: ViewGroup,
        child: View,
        ctx: HitTestContext,
        insideThisView: BooleanArray,
        clipBounds: ClipBounds
    ): HitTestContext? {
        val childLocalPoints = FloatArray(ctx.numPoints * 2)
        val childActiveIndices = BooleanArray(ctx.numPoints)
        var hasValidPoints = false

        for (i in 0 until ctx.numPoints) {
            // Points outside this group's clip cannot hit any child because the child is not drawn
            // there.
            val childLocal = if (insideThisView[i] && ctx.activeIndices[i] && isPointInsideClip(ctx.localPoints, i, clipBounds)) {
                transformToChildCoords(view, child, ctx.localPoints, i)
            } else null
            if (childLocal != null) {
                childLocalPoints[i * 2] = childLocal.first
                childLocalPoints[i * 2 + 1] = childLocal.second
                childActiveIndices[i] = true
                hasValidPoints = true
            }
        }

        return if (hasValidPoints) {
            // The child gets fresh points and active flags but the parent's results array, so
            // matches are written straight into the caller's output.
            HitTestContext(childLocalPoints, childActiveIndices, ctx.results, ctx.numPoints)
        } else null
    }

    /**
     * Builds clip bounds for a view group.
     */
    private fun buildClipBounds(view: ViewGroup): ClipBounds {
        val clipEnabled = view.clipChildren
        val clipToPadding = view.clipToPadding
        // Without either clip flag children may extend beyond the group, so no clip test is
        // applied.
        if (!clipEnabled && !clipToPadding) {
            return ClipBounds(enabled = false, left = 0f, top = 0f, right = 0f, bottom = 0f)
        }

        val left = if (clipToPadding) view.paddingLeft.toFloat() else 0f
        val top = if (clipToPadding) view.paddingTop.toFloat() else 0f
        // With only clipChildren set the clip is the full view size; with clipToPadding the
        // padding is excluded, e.g. width 200 and padding 10 gives 10 to 190.
        val right = if (clipToPadding) (view.width - view.paddingRight).toFloat() else view.width.toFloat()
        val bottom = if (clipToPadding) (view.height - view.paddingBottom).toFloat() else view.height.toFloat()

        return ClipBounds(enabled = true, left = left, top = top, right = right, bottom = bottom)
    }

    /**
     * Checks if a point is inside the clip bounds.
     */
    private fun isPointInsideClip(localPoints: FloatArray, index: Int, clipBounds: ClipBounds): Boolean {
        if (!clipBounds.enabled) return true
        val x = localPoints[index * 2]
        val y = localPoints[index * 2 + 1]
        // Right and bottom edges are exclusive, matching pointInView.
        return x >= clipBounds.left && y >= clipBounds.top &&
               x < clipBounds.right && y < clipBounds.bottom
    }

    private data class ClipBounds(
        val enabled: Boolean,
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float
    )

    /**
     * Transforms a point from parent-local coordinates to child-local coordinates.
     * Returns null if the child's transform matrix cannot be inverted.
     */
    private fun transformToChildCoords(parent: ViewGroup, child: View, localPoints: FloatArray, index: Int): Pair<Float, Float>? {
        // Apply standard offset
        var x = localPoints[index * 2] - child.left + parent.scrollX
        /**
         * Adding the parent's scroll converts from visible coordinates to content coordinates
         * before subtracting the child's position.
         */
        var y = localPoints[index * 2 + 1] - child.top + parent.scrollY

        // Check if child has a non-identity matrix transform (most views don't)
        val matrix = child.matrix
        if (matrix != null && !matrix.isIdentity) {
            // A non-invertible matrix, e.g. scale 0, means the child cannot be hit, so the point
            // is dropped for it.
            if (!matrix.invert(inverseMatrix)) {
                return null
            }

            val point = floatArrayOf(x, y)
            inverseMatrix.mapPoints(point)
            x = point[0]
            y = point[1]
        }

        return Pair(x, y)
    }

    /**
     * Returns children in Z-order (topmost first).
     *
     * When no child has a non-zero Z the hierarchy order is used as-is
     * (front-to-back: higher index = higher Z). The result is a zero-allocation reversed view.
     */
    private fun getChildrenTopFirst(group: ViewGroup, count: Int): List<View> {
        // With all Z equal, drawing order alone defines stacking, so reversing index order gives
        // topmost first.
        if (!hasNonZeroZ(group, count)) {
            // No Z-ordering inversions present — no allocation needed
            return object : AbstractList<View>() {
                override val size = count
                /**
                 * Reads children lazily, so the group must not change while the list is iterated.
                 */
                override fun get(index: Int) = group.getChildAt(count - 1 - index)
            }
        }
        val children = ArrayList<View>(count)
        for (i in count - 1 downTo 0) children.add(group.getChildAt(i))
        // Sorts by Z only; sortByDescending is stable, so equal Z keeps the reversed index order,
        // which puts the higher index first among ties.
        if (children.size > 1) children.sortByDescending { it.z }
        return children
    }

    private fun canReceivePointerEvents(view: View): Boolean {
        return view.visibility == View.VISIBLE || view.animation != null
    }

    private fun pointInView(view: View, localX: Float, localY: Float): Boolean {
        // Zero-sized views contain no points.
        return localX >= 0 && localY >= 0 && localX < view.width && localY < view.height
    }

    private fun hasNonZeroZ(group: ViewGroup, count: Int): Boolean {
        for (i in 0 until count) {
            if (group.getChildAt(i).z != 0f) return true
        }
        return false
    }
}
