/*
 * Declares the entry points through which raw motion events, native view clicks, Compose touches
 * and orientation changes reach user interaction handling.
 */
package com.dynatrace.agent.userinteraction

import android.view.MotionEvent
import android.view.View
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent

/**
 * Interface for managing all standalone user interaction events.
 */
interface OneAgentUserInteractionManager {
    fun onMotionEvent(rootView: View, event: MotionEvent)

    fun onViewClick(view: View)

    fun onComposeTouch(composeTouchEvent: ComposeTouchEvent)

    fun onOrientationChanged(orientation: Int)
}
