/*
 * Callbacks invoked when a navigation drawer opens or closes, given its view.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.view.View

interface NavigationDrawerInterceptor {

    fun interceptNavigationDrawerOpen(view: View)

    fun interceptNavigationDrawerClose(view: View)

}
