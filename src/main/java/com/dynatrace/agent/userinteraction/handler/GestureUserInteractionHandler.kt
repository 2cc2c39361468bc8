/*
 * Turns a stream of MotionEvents into a classified gesture record and reports it. Callers feed
 * down, pointer-down, move and pointer-up events through onMotionEvent into one shared
 * GestureInteractionDetector. They pass the final up event to onActionUp, then build a
 * GestureUserInteraction from the detector's positions and classification and emit it. reset
 * clears the detector before the next sequence. Emitting always tracks the interaction, logs it
 * only when the server configuration enables gesture interactions, and otherwise marks it as
 * suppressed.
 */
package com.dynatrace.agent.userinteraction.handler

import android.view.MotionEvent
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.userinteraction.model.GestureInteractionDetector
import com.dynatrace.agent.userinteraction.model.GestureUserInteraction
import com.dynatrace.agent.userinteraction.model.toJSONObject
import com.dynatrace.agent.userinteraction.util.UserInteractionLogger
import com.dynatrace.agent.userinteraction.util.UserInteractionTracker
import com.dynatrace.android.agent.util.Utility

internal class GestureUserInteractionHandler(
    private val userInteractionLogger: UserInteractionLogger,
    private val userInteractionTracker: UserInteractionTracker,
    private val serverConfigurationDataSource: ServerConfigurationDataSource,
) : UserInteractionHandler {
    /**
     * Holds per-sequence pointer state across calls, so every event of one gesture must reach this
     * same instance in order, and reset clears it between gestures.
     */
    private val detector = GestureInteractionDetector()

    fun isGesture() = detector.isGesture()

    fun onMotionEvent(event: MotionEvent) {
        val eventTime = event.eventTime
        // ACTION_UP is not handled here but through onActionUp, which returns a value;
        // ACTION_CANCEL and any other action fall through and are ignored.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> detector.onActionDown(event, eventTime)
            MotionEvent.ACTION_POINTER_DOWN -> detector.onActionPointerDown(event, eventTime)
            MotionEvent.ACTION_MOVE -> detector.onActionMove(event, eventTime)
            MotionEvent.ACTION_POINTER_UP -> detector.onActionPointerUp(event, eventTime)
        }
    }

    fun onActionUp(event: MotionEvent): Long = detector.onActionUp(event, event.eventTime)

    fun buildGesture(durationMs: Long): GestureUserInteraction {
        val positions = detector.buildGesturePositions()
        val (gestureIntent, directionDegrees) = detector.classify()
        // Counts distinct pointer ids among the recorded positions; for example, positions with
        // ids 0, 0, 1 give 2 pointers.
        val numberOfPointers = positions.map { it.pointerId }.distinct().size
        return GestureUserInteraction(
            gestureUserPositions = positions,
            gestureIntent = gestureIntent,
            directionDegrees = directionDegrees,
            actionDurationMs = durationMs,
            numberOfPointer = numberOfPointers,
        )
    }

    fun emit(interaction: GestureUserInteraction, durationMs: Long, startTimestamp: Long) {
        val isGestureUIEnabled =
            serverConfigurationDataSource.getServerConfiguration().isGestureUserInteractionEnabled
        val suppressed = !isGestureUIEnabled

        if (!isGestureUIEnabled) {
            Utility.devLog(
                "dtxUserInteraction",
                "Gesture User Interaction suppressed, userInteractions config disabled",
            )
        } else {
            userInteractionLogger.logGestureUserInteraction(interaction)
        }

        // Runs whether or not the gesture is suppressed; the suppressed flag is passed along
        // instead of skipping the call.
        userInteractionTracker.track(interaction.toJSONObject(), durationMs, startTimestamp, suppressed)
    }

    fun reset() = detector.reset()
}
