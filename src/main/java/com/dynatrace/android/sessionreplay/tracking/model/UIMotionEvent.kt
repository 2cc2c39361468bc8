/*
 * Passes the scalar fields straight through to the wrapped MotionEvent. The pointer accessors
 * first check their index, and the historical ones read only one batched sample per pointer.
 */
package com.dynatrace.android.sessionreplay.tracking.model

import android.view.MotionEvent

/**
 * Wraps a MotionEvent; pointer lookups with an invalid index return a fallback value.
 */
internal class UIMotionEvent(val event: MotionEvent) {
    val actionIndex: Int get() = event.actionIndex

    val actionMasked: Int get() = event.actionMasked

    val eventTime: Long get() = event.eventTime

    val historySize: Int get() = event.historySize

    val pointerCount: Int get() = event.pointerCount

    val rawX: Float get() = event.rawX

    val rawY: Float get() = event.rawY

    fun getX(pointerIndex: Int): Float = if (isValidPointerIndex(pointerIndex)) {
        event.getX(pointerIndex)
    } else {
        0f
    }

    fun getY(pointerIndex: Int): Float = if (isValidPointerIndex(pointerIndex)) {
        event.getY(pointerIndex)
    } else {
        0f
    }

    fun getHistoricalX(pointerIndex: Int): Float = if (isValidPointerIndex(pointerIndex)) {
        // Reads history position 0, the oldest batched sample for this pointer, rather than its
        // current position.
        event.getHistoricalX(pointerIndex, 0)
    } else {
        0f
    }

    fun getHistoricalY(pointerIndex: Int): Float = if (isValidPointerIndex(pointerIndex)) {
        event.getHistoricalY(pointerIndex, 0)
    } else {
        0f
    }

    /**
     * Returns -1 rather than 0 for a bad index, so it cannot be confused with a real pointer id.
     */
    fun getPointerId(pointerIndex: Int): Int = if (isValidPointerIndex(pointerIndex)) {
        event.getPointerId(pointerIndex)
    } else {
        -1
    }

    /**
     * With pointerCount 2, indices 0 and 1 pass, while -1 and 2 fail, because ..< excludes the
     * count itself.
     */
    private fun isValidPointerIndex(pointerIndex: Int): Boolean = pointerIndex in 0..<event.pointerCount
}
