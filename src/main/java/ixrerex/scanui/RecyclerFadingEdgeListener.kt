/*
 * Listens for children attaching to a RecyclerView and, once the list no longer fits fully on
 * screen, sets the scrollbar fade duration to zero and disables the vertical fading edge.
 */
package ixrerex.scanui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class RecyclerFadingEdgeListener(
    private val layoutManager: LinearLayoutManager,
    private val recyclerView: RecyclerView,
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        // Positions are compared with the attached child count: with five children, first and last
        // fully visible at 0 and 4 leave settings untouched.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.childCount - 1
            && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
        ) return

        recyclerView.scrollBarFadeDuration = 0
        recyclerView.isVerticalFadingEdgeEnabled = false
    }

    override fun onChildViewDetachedFromWindow(view: View) {}
}
