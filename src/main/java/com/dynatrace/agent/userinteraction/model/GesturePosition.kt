/*
 * One recorded pointer sample: coordinates, pointer id, time since gesture start and a release
 * flag.
 */
package com.dynatrace.agent.userinteraction.model

internal data class GesturePosition(
    val x: Float,
    val y: Float,
    val pointerId: Int,
    val relativeStartTimeMs: Long,
    val released: Boolean,
)
