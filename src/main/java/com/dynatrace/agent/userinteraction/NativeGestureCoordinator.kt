package com.dynatrace.agent.userinteraction

import com.dynatrace.agent.userinteraction.model.GestureSequenceResolution

/**
 * Interface for coordinating the resolution of a native gesture sequence with other interceptors.
 * Used to inform the [CrossPlatformEventInterceptor] (like [GestureSuppressionInterceptor])
 * when a native gesture starts and when it is resolved.
 */
interface NativeGestureCoordinator {
    /**
     * Signals the start of a new native gesture sequence.
     */
    fun recordSequenceStart()

    /**
     * Resolves the current native gesture sequence.
     *
     * @param wasGesture True if the native sequence matched a known gesture, false otherwise.
     * @return [GestureSequenceResolution] indicating whether the native event should be emitted or skipped.
     */
    fun resolveSequence(wasGesture: Boolean): GestureSequenceResolution
}
