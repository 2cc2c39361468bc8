/*
 * Reports that Compose list content reloaded, with its view data.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView

internal interface TableReloadTracker {
    fun trackTableReload(uiComposeView: UIComposeView)
}
