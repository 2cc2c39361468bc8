/*
 * Gates each user interaction entry point on the current session. Every call first collects
 * session info and, only when it reports that events can be captured, passes the input to the
 * finger coordinator or, for orientation changes, to the rotation handler.
 */
package com.dynatrace.agent.userinteraction

import android.view.MotionEvent
import android.view.View
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.userinteraction.handler.FingerInteractionCoordinator
import com.dynatrace.agent.userinteraction.handler.RotationUserInteractionHandler

internal class OneAgentUserInteractionManagerImpl(
    private val fingerCoordinator: FingerInteractionCoordinator,
    private val rotationHandler: RotationUserInteractionHandler,
    private val sessionInformationProvider: SessionInformationProvider,
) : OneAgentUserInteractionManager {
    override fun onMotionEvent(
        rootView: View,
        event: MotionEvent,
    ) {
        if (!isGrailActive()) return
        fingerCoordinator.onMotionEvent(rootView, event)
    }

    override fun onViewClick(view: View) {
        if (!isGrailActive()) return
        fingerCoordinator.onViewClick(view)
    }

    override fun onComposeTouch(composeTouchEvent: ComposeTouchEvent) {
        if (!isGrailActive()) return
        fingerCoordinator.onComposeTouch(composeTouchEvent)
    }

    override fun onOrientationChanged(orientation: Int) {
        if (!isGrailActive()) return
        // The orientation value is not passed on; the rotation handler is only told that a change
        // happened.
        rotationHandler.onOrientationChanged()
    }

    /**
     * Session info is collected anew on every call, so the gate follows session changes between
     * events.
     */
    private fun isGrailActive(): Boolean = sessionInformationProvider.collectSessionInfo().isGrailEventsCanBeCaptured
}
