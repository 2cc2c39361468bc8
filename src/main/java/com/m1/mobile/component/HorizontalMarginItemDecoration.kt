/*
 * Item decoration that gives every pager page the same left and right inset.
 */
package com.m1.mobile.component

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Insets every page of a horizontal pager by the given margin on both sides, so a neighbour's
 * edge can show beside the current page.
 */
class HorizontalMarginItemDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * getDimension resolves the resource to pixels for the screen density, and toInt truncates any
     * fraction.
     */
    private val horizontalMarginInPx: Int = context.resources.getDimension(horizontalMarginInDp).toInt()

    /**
     * Both sides get the margin, so neighbouring pages sit twice the margin apart: a 16 px margin
     * leaves 32 px between pages.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalMarginInPx
        outRect.left = horizontalMarginInPx
    }
}
