/*
 * Turns the motion events of one finger sequence into a touch or gesture emission, using a state
 * machine of Idle, Tracking and Pending held in state under one lock. A DOWN flushes any pending
 * result, starts Tracking and tells the native gesture coordinator that a sequence began. An UP
 * either emits at once for a hit on a clickable Compose element, or moves to Pending and schedules
 * emission after NO_INTERACTION_DELAY. Each way out of Pending, and CANCEL, calls resolveSequence
 * so the cross-platform interceptor can release or drop the events it buffered.
 */
package com.dynatrace.agent.userinteraction.handler

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.userinteraction.NativeGestureCoordinator
import com.dynatrace.agent.userinteraction.model.GestureSequenceResolution
import com.dynatrace.agent.userinteraction.model.SequenceState
import com.dynatrace.agent.userinteraction.model.asPending
import com.dynatrace.agent.userinteraction.model.asTracking
import com.dynatrace.agent.userinteraction.model.TouchEvent
import com.dynatrace.agent.userinteraction.util.RectHelper
import com.dynatrace.agent.userinteraction.util.UptimeToEpochConverter
import com.dynatrace.agent.userinteraction.util.getActionName
import com.dynatrace.agent.util.CoroutineHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Orchestrates touch and gesture event handling for a single finger interaction sequence.
 *
 * It receives raw [MotionEvent]s and delegates to the touch and gesture handlers,
 * managing the lifecycle of the sequence.
 *
 * ### Responsibilities
 *
 * **Tracking.** A MotionEvent sequence ([onMotionEvent]) from DOWN to UP or CANCEL.
 * On DOWN:
 *
 * 1. Emits a still pending event of the previous sequence.
 * 2. Stores the root view and the down timestamp.
 * 3. Feeds [GestureUserInteractionHandler] to detect gestures.
 * 4. Starts raw logging in [TouchUserInteractionHandler].
 *
 * **Resolution.** On UP, a touch on a clickable Composable (reported via [onComposeTouch]
 * before UP) is emitted immediately. Otherwise the touch or gesture is put into a Pending
 * state and emitted after [NO_INTERACTION_DELAY] ms.
 *
 * **Click flushing.** A native click ([onViewClick]) during the pending window emits the
 * pending touch immediately together with the clicked view. A new DOWN emits it as well.
 */
class FingerInteractionCoordinator(
    coroutineScope: CoroutineScope,
    private val touchHandler: TouchUserInteractionHandler,
    private val gestureHandler: GestureUserInteractionHandler,
    private val uptimeToEpochConverter: UptimeToEpochConverter,
    private val nativeGestureCoordinator: NativeGestureCoordinator,
    private val rectHelper: RectHelper,
) : CoroutineHandler(coroutineScope) {
    /**
     * Guards state, pendingComposeEvent and pendingJob; all entry points and the delayed job take
     * it, so motion events, clicks and the timer never interleave.
     */
    private val lock = Any()
    /**
     * Latest Compose touch report; it is cleared only by an UP that finds a Tracking state.
     */
    private var pendingComposeEvent: ComposeTouchEvent? = null
    /**
     * Delayed emission from the last UP; it is cancelled on DOWN, CANCEL and native click so an
     * old timer cannot fire during a later Pending state.
     */
    private var pendingJob: Job? = null

    internal var state: SequenceState = SequenceState.Idle
        private set

    // ------ MOTION EVENT ------

    fun onMotionEvent(
        rootView: View,
        event: MotionEvent,
    ) {
        synchronized(lock) {
            // Events from a root that is not a ViewGroup are ignored before any state changes.
            if (rootView !is ViewGroup) return
            when (event.actionMasked) {
                ACTION_DOWN -> {
                    // A still Pending result from the previous sequence is emitted first, so its
                    // resolveSequence call runs before recordSequenceStart below opens the new
                    // sequence.
                    flushPending()
                    val downTimestamp = uptimeToEpochConverter.uptimeToEpochMs(event.eventTime)
                    state = SequenceState.Tracking(rootView = rootView, downTimestamp = downTimestamp)
                    nativeGestureCoordinator.recordSequenceStart()
                    gestureHandler.onMotionEvent(event)
                    touchHandler.logRawEvent(event)
                }

                // Extra pointers only feed the gesture detector; they are not logged and do not
                // change state.
                ACTION_POINTER_DOWN -> gestureHandler.onMotionEvent(event)
                ACTION_MOVE -> {
                    gestureHandler.onMotionEvent(event)
                    touchHandler.logRawEvent(event)
                }

                ACTION_UP -> {
                    touchHandler.logRawEvent(event)
                    // The UP is logged before resolution, so the raw log holds the whole sequence.
                    handleActionUp(event)
                }

                ACTION_CANCEL -> {
                    // CANCEL ends the sequence without emitting anything; the interceptor is told
                    // no gesture happened, so it does not drop its buffered touches as it would
                    // for a gesture.
                    pendingJob?.cancel()
                    state = SequenceState.Idle
                    gestureHandler.reset()
                    nativeGestureCoordinator.resolveSequence(wasGesture = false)
                }

                ACTION_POINTER_UP -> gestureHandler.onMotionEvent(event)
            }
        }
    }

    // ------ NATIVE CLICKS ------

    fun onViewClick(view: View) {
        synchronized(lock) {
            // Clicks only matter while a result is Pending; in Idle or Tracking they are ignored.
            val pending = state.asPending() ?: return
            val rootView = view.rootView as? ViewGroup ?: return

            // A click wins over the timer: even a Pending.Gesture is emitted as a touch with the
            // clicked view, and the sequence is resolved as no gesture.
            pendingJob?.cancel()
            state = SequenceState.Idle
            nativeGestureCoordinator.resolveSequence(wasGesture = false)
            touchHandler.emit(
                upEvent = pending.upEvent,
                rootView = rootView,
                view = view,
                composeEvent = pending.composeEvent,
                upTimestamp = pending.upTimestamp,
            )
        }
    }

    // ------ COMPOSE ------

    fun onComposeTouch(composeTouchEvent: ComposeTouchEvent) {
        synchronized(lock) {
            // Only the latest report is kept; an earlier unconsumed one is overwritten.
            pendingComposeEvent = composeTouchEvent
        }
    }

    // ------ ACTION UP ------

    private fun handleActionUp(event: MotionEvent) {
        val tracking = state.asTracking()
        // An UP with no tracked DOWN, for example after CANCEL, only resets the gesture detector;
        // nothing is emitted and pendingComposeEvent is kept.
        if (tracking == null) {
            gestureHandler.reset()
            return
        }
        val upEvent = TouchEvent(event.getActionName(), event.getX(0), event.getY(0))
        // The returned value becomes the gesture duration in milliseconds below.
        val gestureUp = gestureHandler.onActionUp(event)
        // Example: a clickable hit element whose area contains the UP point gets
        // clickableElementInfo set; if the UP point lies outside that area, the event stays
        // unchanged.
        val compose = pendingComposeEvent?.withClickable(upEvent)
        pendingComposeEvent = null
        val upTimestamp = uptimeToEpochConverter.uptimeToEpochMs(event.eventTime)

        val hasComposeClickable = compose?.clickableElementInfo != null

        state =
            when {
                // A clickable Compose hit is emitted at once, even when a gesture was detected.
                // The return skips both the outer state assignment and the delayed job, which is
                // why state is set to Idle inside this branch.
                hasComposeClickable -> {
                    gestureHandler.reset()
                    state = SequenceState.Idle
                    nativeGestureCoordinator.resolveSequence(wasGesture = false)
                    touchHandler.emit(
                        upEvent = upEvent,
                        rootView = tracking.rootView,
                        view = null,
                        composeEvent = compose,
                        upTimestamp = upTimestamp,
                    )
                    return
                }

                // Checked only after the Compose case, so a clickable hit takes precedence over a
                // gesture.
                gestureHandler.isGesture -> {
                    val interaction = gestureHandler.buildGesture(gestureUp)
                    SequenceState.Pending.Gesture(
                        interaction = interaction,
                        durationMs = gestureUp,
                        downTimestamp = tracking.downTimestamp,
                        upTimestamp = upTimestamp,
                        upEvent = upEvent,
                        rootView = tracking.rootView,
                        composeEvent = compose,
                    )
                }

                else -> {
                    SequenceState.Pending.Touch(
                        downTimestamp = tracking.downTimestamp,
                        upTimestamp = upTimestamp,
                        upEvent = upEvent,
                        rootView = tracking.rootView,
                        composeEvent = compose,
                    )
                }
            }
        // The detector is reset only after any gesture has been built from it.
        gestureHandler.reset()

        // Example: after an UP at time t, if no click or DOWN arrives by t+500, this job emits. A
        // DOWN at t+200 cancels the job, and flushPending emits instead.
        pendingJob =
            launchWithDelay(NO_INTERACTION_DELAY) {
                synchronized(lock) {
                    // State is checked again under the lock, because a click or DOWN may already
                    // have taken the pending result.
                    val pending = state.asPending()
                    if (pending != null) {
                        state = SequenceState.Idle
                        emit(state = pending)
                    }
                }
            }
    }

    private fun ComposeTouchEvent.withClickable(touchEvent: TouchEvent): ComposeTouchEvent {
        val elementInfo = hitElementInfo
        val clickableElementInfo =
            elementInfo
                .takeIf { it.isClickable }
                ?.takeIf { rectHelper.contains(it.area, touchEvent.x, touchEvent.y) }
        // Without a clickable hit under the UP point, the event is returned as it was.
        return if (clickableElementInfo != null) copy(clickableElementInfo = clickableElementInfo) else this
    }

    // ------ FLUSH & EMIT ------

    private fun flushPending() {
        // The job is cancelled even when nothing is pending.
        pendingJob?.cancel()
        val pending = state.asPending() ?: return
        state = SequenceState.Idle
        emit(state = pending)
    }

    private fun emit(state: SequenceState.Pending) {
        val hasGesture = state is SequenceState.Pending.Gesture
        // Resolution always happens, even when the result is skipped. With a cross-platform
        // responder, SKIP_NATIVE_EVENT drops the native emission because that responder already
        // reported the interaction.
        val resolution = nativeGestureCoordinator.resolveSequence(wasGesture = hasGesture)
        if (resolution == GestureSequenceResolution.SKIP_NATIVE_EVENT) return
        when (state) {
            is SequenceState.Pending.Touch -> {
                touchHandler.emit(
                    upEvent = state.upEvent,
                    rootView = state.rootView,
                    view = null,
                    composeEvent = state.composeEvent,
                    upTimestamp = state.upTimestamp,
                )
            }

            is SequenceState.Pending.Gesture -> {
                gestureHandler.emit(
                    interactionSwipe = state.interaction,
                    duration = state.durationMs,
                    downTimestamp = state.downTimestamp,
                )
            }
        }
    }

    companion object {
        /**
         * Length in milliseconds of the Pending window in which a native click can still claim the
         * touch.
         */
        const val NO_INTERACTION_DELAY = 500L
    }
}
