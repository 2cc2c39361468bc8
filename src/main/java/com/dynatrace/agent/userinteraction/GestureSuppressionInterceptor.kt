package com.dynatrace.agent.userinteraction

import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.userinteraction.model.GestureSequenceResolution
import com.dynatrace.android.agent.util.Utility
import kotlin.collections.ArrayDeque
import org.json.JSONObject

/**
 * [CrossPlatformEventInterceptor] that determines whether a cross-platform touch event
 * should be forwarded, buffered, or suppressed based on the current native gesture sequence state.
 *
 * ### Suppression strategy
 *
 * Events that are not cross-platform touch events are always forwarded. For cross-platform
 * touch events:
 *
 * 1. **Responder present**: If the event names a responder, buffered actions are discarded,
 *    the running native sequence is marked as handled by the cross-platform responder and the
 *    event is forwarded. The native event resolved afterwards is skipped.
 * 2. **Post-emission suppression**: If a native gesture was emitted at most
 *    [SUPPRESSION_WINDOW_MS] ago, the event is suppressed.
 * 3. **Buffer during sequence**: If a native sequence is active, the event is buffered until the
 *    sequence is resolved. Buffered events are forwarded for taps and discarded for gestures.
 * 4. **Otherwise** the event is forwarded.
 *
 * ### Timing constants
 *
 * - [BRIDGE_LATENCY_MS]: 200ms
 * - [SAFETY_MARGIN_MS]: 300ms
 * - [SUPPRESSION_WINDOW_MS]: 1000ms total suppression window (sum of above + 500ms)
 */
class GestureSuppressionInterceptor(
    private val timeProvider: TimeProvider,
) : CrossPlatformEventInterceptor,
    NativeGestureCoordinator {
    private val lock = Any()
    private val bufferedActions = ArrayDeque<Runnable>()

    private var sequenceActive = false
    private var crossPlatformResponderReceived = false
    private var lastGestureEmissionTimestamp = 0L

    /**
     * Signals that a native touch sequence is starting.
     * This triggers the buffering of subsequent cross-platform touch events.
     */
    override fun recordSequenceStart() {
        synchronized(lock) {
            sequenceActive = true
            crossPlatformResponderReceived = false
            Utility.devLog(TAG, "[Suppression] recordSequenceStart -> sequenceActive=true")
        }
    }

    /**
     * Resolves the current native sequence and determines how the resulting event should be handled.
     * If a cross-platform responder was received, the native event is skipped and buffered actions
     * are discarded. Otherwise, buffered touch actions are forwarded if [wasGesture] is false.
     *
     * @param wasGesture Whether the currently tracked sequence was ultimately recognized as a gesture.
     * @return A [GestureSequenceResolution] indicating whether the native event should be emitted or skipped.
     */
    override fun resolveSequence(wasGesture: Boolean): GestureSequenceResolution {
        val (resolution, actionsToForward) =
            synchronized(lock) {
                sequenceActive = false

                // The flag is reset here so the next sequence starts without an inherited
                // responder decision.
                if (crossPlatformResponderReceived) {
                    crossPlatformResponderReceived = false
                    bufferedActions.clear()
                    Utility.devLog(TAG, "[Suppression] resolveSequence -> cross-platform responder already handled, skipping")
                    // With a responder, the native event is skipped, gesture or plain touch, as the
                    // cross-platform responder already reported the interaction.
                    val skipResolution = GestureSequenceResolution.SKIP_NATIVE_EVENT
                    return@synchronized (skipResolution to emptyList<Runnable>())
                }

                if (wasGesture) {
                    val dropped = bufferedActions.size
                    bufferedActions.clear()
                    // This timestamp opens the suppression window for cross-platform touches that
                    // arrive late over the bridge.
                    lastGestureEmissionTimestamp = timeProvider.millisSinceEpoch()
                    Utility.devLog(TAG, "[Suppression] resolveSequence(gesture) -> discarded $dropped buffered actions")
                    GestureSequenceResolution.EMIT_NATIVE_EVENT to emptyList<Runnable>()
                } else {
                    // A copy is taken because the deque is cleared before the actions run outside
                    // the lock.
                    val pending = ArrayList(bufferedActions)
                    bufferedActions.clear()
                    GestureSequenceResolution.EMIT_NATIVE_EVENT to pending
                }
            }

        // Buffered actions run outside the lock so forwarding code cannot block or re-enter the
        // interceptor while it holds the lock.
        if (actionsToForward.isNotEmpty()) {
            actionsToForward.forEach(Runnable::run)
            Utility.devLog(
                TAG,
                "[Suppression] resolveSequence(touch) -> forwarded ${actionsToForward.size} buffered actions",
            )
        }

        return resolution
    }

    /**
     * Intercepts a cross-platform event before it is forwarded to the native event pipeline.
     *
     * This method evaluates the incoming event to decide whether to:
     * - Forward it and mark the current native sequence as handled (if a responder is present).
     * - Suppress it (if a native gesture was emitted within the suppression window).
     * - Buffer it (if a native sequence is currently tracking touch input).
     * - Forward it immediately.
     *
     * @param event The JSON representation of the cross-platform event.
     * @param forward The runnable that forwards the event if it is not suppressed or buffered.
     */
    override fun intercept(
        event: JSONObject,
        forward: Runnable,
    ) {
        // Non-touch events skip all locking and state.
        if (!isCrossPlatformTouchEvent(event)) {
            forward.run()
            return
        }

        if (hasCrossPlatformTouchResponder(event)) {
            // The responder state is changed under the lock, but forward runs after the lock is
            // released.
            synchronized(lock) { notifyCrossPlatformTouchHasResponder() }
            Utility.devLog(TAG, "[Suppression] cross-platform touch has responder — forwarding")
            forward.run()
            return
        }

        val shouldSuppress =
            synchronized(lock) {
                shouldSuppressCrossPlatformTouch(forward)
            }

        if (!shouldSuppress) {
            forward.run()
        }
    }

    private fun notifyCrossPlatformTouchHasResponder() {
        crossPlatformResponderReceived = true
        val dropped = bufferedActions.size
        bufferedActions.clear()
        // Clearing sequenceActive stops later touches in this sequence from being buffered, so
        // they pass straight to the suppression check.
        sequenceActive = false
        Utility.devLog(
            TAG,
            "[Suppression] crossPlatformTouchWithResponder -> discarded $dropped buffered, " +
                "suppressing native gesture",
        )
    }

    private fun shouldSuppressCrossPlatformTouch(forwardAction: Runnable): Boolean {
        val lastEmission = lastGestureEmissionTimestamp
        // Zero means no gesture has been emitted yet, so nothing is suppressed before the first
        // gesture.
        if (lastEmission != 0L) {
            val elapsed = timeProvider.millisSinceEpoch() - lastEmission
            // Elapsed is checked from 0 to SUPPRESSION_WINDOW_MS inclusive, so a clock that moved
            // backwards (negative elapsed) does not suppress. Example: emission at 10000, touch at
            // 11000 is suppressed, at 11001 it is forwarded.
            if (elapsed in 0..SUPPRESSION_WINDOW_MS) {
                Utility.devLog(TAG, "[Suppression] shouldSuppress=true (post-emission, elapsed=${elapsed}ms)")
                return true
            }
        }

        // Buffering only happens while a native sequence is active; resolveSequence later either
        // runs or drops these actions.
        if (sequenceActive) {
            bufferedActions.add(forwardAction)
            Utility.devLog(TAG, "[Suppression] shouldSuppress=true (buffered, queueSize=${bufferedActions.size})")
            return true
        }

        Utility.devLog(TAG, "[Suppression] shouldSuppress=false")
        return false
    }

    companion object {
        private const val TAG = "GestureSuppressionInterceptor"
        private const val BRIDGE_LATENCY_MS = 200L
        private const val SAFETY_MARGIN_MS = 300L
        /**
         * 200 + 300 + 500 gives 1000 ms.
         */
        const val SUPPRESSION_WINDOW_MS = BRIDGE_LATENCY_MS + SAFETY_MARGIN_MS + 500

        private const val INTERACTION_TYPE_TOUCH = "touch"

        private fun isCrossPlatformTouchEvent(event: JSONObject): Boolean {
            val hasInteraction = event.opt("characteristics.has_user_interaction")
            // The value must be a real Boolean true; a string "true" or a missing key does not
            // count.
            return hasInteraction is Boolean && hasInteraction &&
                event.optString("interaction.type", "") == INTERACTION_TYPE_TOUCH
        }

        /**
         * An empty or missing responder name means no responder.
         */
        private fun hasCrossPlatformTouchResponder(event: JSONObject): Boolean = event.optString("ui_element.responder.detected_name", "").isNotEmpty()
    }
}
