/*
 * Resolves a view's window for drawer screenshots, turning any thrown failure into an info log and
 * a null result.
 */
@file:JvmName("NavigationDrawerTrackerKt")

package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.View
import android.view.Window
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.helpers.getWindow

internal fun View.getWindowOrNull(): Window? = kotlin.runCatching {
    getWindow()
}.onFailure {
    DTLogger.info(
        "Unable to resolve window for navigation drawer event: $it"
    )
}.getOrNull()
