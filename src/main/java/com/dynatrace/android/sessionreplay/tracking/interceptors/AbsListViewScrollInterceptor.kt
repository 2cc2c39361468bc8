/*
 * Single entry point for scroll tracking of AbsListView; view and listener may be null, as the app
 * passed them.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.widget.AbsListView

/**
 * Installs a scroll listener on a list view that tracks scrolls and hands every callback on to
 * originalListener; force re-installs it on a view already intercepted.
 */
interface AbsListViewScrollInterceptor {
    fun interceptListView(view: AbsListView?, originalListener: AbsListView.OnScrollListener?, force: Boolean)
}
