/*
 * Hands each view of a tree to the interceptor for its kind, taken from the shared
 * InterceptorFactory. interceptView starts a depth-first walk at the given group: each view is
 * matched first, then its children in index order, so a scroll view is hooked before the fields
 * inside it. Only children present during the walk are covered; views added later need another
 * call.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView

import com.dynatrace.android.sessionreplay.tracking.interceptors.InterceptorFactory
import com.dynatrace.android.sessionreplay.tracking.interceptors.ViewInterceptor

/**
 * Walks a view tree and hooks the matching interceptor into each input field, web view, list and
 * scroll view; the interceptors themselves skip views they already hold.
 */
internal class ViewGroupInterceptor(
    private val interceptorFactory: InterceptorFactory,
) : ViewInterceptor<ViewGroup> {

    override fun interceptView(view: ViewGroup) {
        interceptTree(view)
    }

    private fun interceptTree(view: View) {
        // At most one branch runs; a view of no listed kind gets no hook, but its children are
        // still walked.
        when (view) {
            is EditText -> interceptorFactory.editTextInterceptor.interceptView(view)
            is WebView -> interceptorFactory.webLoadInterceptor.interceptWebView(view)
            is AbsListView -> interceptorFactory.listViewScrollInterceptor.interceptListView(view, null, false)
            is ScrollView, is HorizontalScrollView, is NestedScrollView ->
                interceptorFactory.viewScrollViewInterceptor.interceptView(view)
        }
        // A web view's children are its own rendering, not app views.
        if (view is ViewGroup && view !is WebView) {
            for (i in 0 until view.childCount) {
                interceptTree(view.getChildAt(i))
            }
        }
    }
}
