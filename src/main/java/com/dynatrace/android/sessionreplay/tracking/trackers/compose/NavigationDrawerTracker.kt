/*
 * Reports a Compose navigation drawer opening or closing, one method each, with the drawer's view
 * data.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView

internal interface NavigationDrawerTracker {
    fun trackNavigationDrawerOpened(uiComposeView: UIComposeView)

    fun trackNavigationDrawerClosed(uiComposeView: UIComposeView)
}
