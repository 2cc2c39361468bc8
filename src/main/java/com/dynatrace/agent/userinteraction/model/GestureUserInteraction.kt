/*
 * Bundles a gesture's samples, its classified intention with an optional score, its duration and
 * its pointer count.
 */
package com.dynatrace.agent.userinteraction.model

internal data class GestureUserInteraction(
    val positions: List<GesturePosition>,
    val intention: GestureIntention,
    val intentionScore: Int?,
    val durationMillis: Long,
    val pointers: Int,
)
