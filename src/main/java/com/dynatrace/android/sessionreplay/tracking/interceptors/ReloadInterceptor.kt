/*
 * Generic over the view type; InterceptorFactory uses it with View.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.widget.ListAdapter

/**
 * Reports each reload of the data that view of type T shows from adapter.
 */
interface ReloadInterceptor<T> {
    fun interceptReload(view: T, adapter: ListAdapter)
}
