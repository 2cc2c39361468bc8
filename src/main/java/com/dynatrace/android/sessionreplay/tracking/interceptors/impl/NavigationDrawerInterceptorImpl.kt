/*
 * Adapts two plain functions to the drawer interceptor interface, so callers can supply open and
 * close behaviour as lambdas instead of writing a subclass; each call passes the view straight
 * through.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View

import com.dynatrace.android.sessionreplay.tracking.interceptors.NavigationDrawerInterceptor

internal class NavigationDrawerInterceptorImpl(
    private val navigationDrawerOpenHandler: (View) -> Unit,
    private val navigationDrawerCloseHandler: (View) -> Unit
) : NavigationDrawerInterceptor {

    override fun interceptNavigationDrawerOpen(view: View) {
        navigationDrawerOpenHandler(view)
    }

    override fun interceptNavigationDrawerClose(view: View) {
        navigationDrawerCloseHandler(view)
    }

}
