/*
 * Two-valued outcome: the native event is either emitted or skipped.
 */
package com.dynatrace.agent.userinteraction.model

internal enum class GestureSequenceResolution {
    EMIT_NATIVE_EVENT,
    SKIP_NATIVE_EVENT,
}
