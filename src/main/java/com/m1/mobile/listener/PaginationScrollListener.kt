/*
 * A subclass supplies the three abstract members. loadMoreItems is called on every scroll event at
 * the end of the list while both guards are false, so isLoading must become true before it returns
 * or the request repeats.
 */
package com.m1.mobile.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when a list is scrolled to its last item, unless a page is loading or
 * the last page has come.
 */
abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        // firstVisible is -1 for an empty list. For example, 5 visible rows from position 15 of 20
        // items gives 20 >= 20 and loads more.
        if (!isLoading() && !isLastPage() && firstVisible >= 0 &&
            layoutManager.childCount + firstVisible >= layoutManager.itemCount
        ) {
            loadMoreItems()
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean
}
