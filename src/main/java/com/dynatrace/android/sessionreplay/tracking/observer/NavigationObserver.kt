/*
 * Receives back, home and recents navigation, each with the time it happened.
 */
package com.dynatrace.android.sessionreplay.tracking.observer

import java.util.Date

interface NavigationObserver {
    fun onBackNavigation(time: Date)

    fun onHomeNavigation(time: Date)

    fun onRecentsNavigation(time: Date)
}
