/*
 * Callback for recorded touch input, each call with its time.
 */
package com.dynatrace.android.sessionreplay.tracking.observer

import com.dynatrace.android.sessionreplay.tracking.model.GestureMetadata
import com.dynatrace.android.sessionreplay.tracking.model.TouchMetadata

import java.util.Date

/**
 * Taps arrive as touches; any longer path arrives as a gesture.
 */
interface GestureObserver {
    /**
     * Gets both a wall-clock Date and a separate eventTime Long, plus the tap's position and
     * duration.
     */
    fun onTouch(timestamp: Date, eventTime: Long, touchMetadata: TouchMetadata)

    fun onGesture(time: Date, gestureMetadata: GestureMetadata)
}
