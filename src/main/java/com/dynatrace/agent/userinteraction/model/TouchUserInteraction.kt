/*
 * Holds a touch's recorded positions, the element hit and an optional responder.
 */
package com.dynatrace.agent.userinteraction.model

internal data class TouchUserInteraction(
    val positions: List<TouchEvent>,
    val element: UiElement,
    val responder: UiElement?,
)
