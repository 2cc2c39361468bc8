/*
 * Takes the place of the app's adapter assignment and hooks one data observer onto each adapter.
 * Every data change the adapter announces is then reported as a reload of the view.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.database.DataSetObserver
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter

import com.dynatrace.android.sessionreplay.tracking.interceptors.ReloadInterceptor
import com.dynatrace.android.sessionreplay.tracking.utils.InterceptionCache

/**
 * Sets the adapter on the list view and reports each change of the adapter's data as a reload of
 * that view.
 */
internal class ListViewReloadInterceptor(
    private val trackingHandler: (View) -> Unit,
) : ReloadInterceptor<View> {
    /**
     * One observer per adapter, so setting the same adapter again does not report twice.
     */
    private val observers = InterceptionCache<ListAdapter, DataSetObserver>()

    override fun interceptReload(view: View, adapter: ListAdapter) {
        @Suppress("UNCHECKED_CAST")
        (view as? AdapterView<ListAdapter>)?.adapter = adapter
        // An adapter seen before keeps its first observer, so no second report is added.
        if (observers.containsKey(adapter)) return
        val observer = object : DataSetObserver() {
            override fun onChanged() {
                // Reports the view from the first call for this adapter each time the adapter
                // notifies a data change.
                trackingHandler(view)
            }
        }
        adapter.registerDataSetObserver(observer)
        // Cached after registration, so the next call for this adapter returns at the check above.
        observers[adapter] = observer
    }
}
