/*
 * Pairs the hit element with the elements overlapping it; clickableElementInfo defaults to null.
 */
package com.dynatrace.agent.compose.userinteraction.model

data class ComposeTouchEvent(
    val hitElementInfo: ComposeElementInfo,
    val overlappedElementsInfo: List<ComposeElementInfo>,
    val clickableElementInfo: ComposeElementInfo? = null,
)
