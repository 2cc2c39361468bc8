/*
 * Receives the app's moves to foreground and to background, each with its time.
 */
package com.dynatrace.android.sessionreplay.tracking.observer

import java.util.Date

interface LifecycleObserver {
    fun onForeground(time: Date)

    fun onBackground(time: Date)
}
