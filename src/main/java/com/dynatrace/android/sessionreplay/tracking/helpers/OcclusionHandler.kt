/*
 * Declares occlusion operations on a view: frame and visible-frame lookups against an optional
 * root, plus refresh and update calls.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Rect
import android.view.View

internal interface OcclusionHandler {
    fun getViewFrames(view: View, rootView: View? = null): Pair<DividedRectangles, Rect>
    fun getVisibleFrames(view: View, rootView: View? = null): DividedRectangles
    fun refreshViews(rootView: View)
    fun updateViews(view: View)

    companion object {
        // Each call builds a new LegacyOcclusionHandler instance.
        fun create(): OcclusionHandler {
            return LegacyOcclusionHandler()
        }
    }
}
