package com.dynatrace.agent.userinteraction.model

import android.view.ViewGroup
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent

/**
 * State of the internal gesture-tracking state machine.
 */
internal sealed interface SequenceState {

    /** No active sequence. */
    data object Idle : SequenceState

    /**
     * A touch sequence is in progress.
     *
     * @param rootView the root [ViewGroup] this sequence started on.
     * @param downTimestamp timestamp of the initial ACTION_DOWN.
     */
    data class Tracking(
        val rootView: ViewGroup,
        val downTimestamp: Long,
    ) : SequenceState

    /**
     * A finished touch or gesture that has not been handled yet.
     */
    sealed interface Pending : SequenceState {
        /**
         * Every pending state carries the timestamps, release event and root view needed to handle
         * it later, whether touch or gesture.
         */
        val downTimestamp: Long
        val upTimestamp: Long
        val upEvent: TouchEvent
        val rootView: ViewGroup
        val composeEvent: ComposeTouchEvent?

        data class Touch(
            override val downTimestamp: Long,
            override val upTimestamp: Long,
            override val upEvent: TouchEvent,
            override val rootView: ViewGroup,
            override val composeEvent: ComposeTouchEvent?,
        ) : Pending

        /**
         * A gesture adds the built interaction and its duration on top of the shared pending
         * fields.
         */
        data class Gesture(
            val interaction: GestureUserInteraction,
            val durationMs: Long,
            override val downTimestamp: Long,
            override val upTimestamp: Long,
            override val upEvent: TouchEvent,
            override val rootView: ViewGroup,
            override val composeEvent: ComposeTouchEvent?,
        ) : Pending
    }
}
