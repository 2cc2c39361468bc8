@file:JvmName("TouchEventKt")

package com.dynatrace.agent.userinteraction.model

import kotlin.math.hypot

/**
 * Removes each TouchEvent that is closer than [distance] to the last kept TouchEvent.
 * The first TouchEvent is always kept.
 */
internal fun List<TouchEvent>.filterDistantTouches(distance: Int = 100): List<TouchEvent> {
    if (this.isEmpty()) return emptyList()

    // Removal works on this copy by equality, so an equal element earlier in the list could be
    // removed instead of the later one.
    val filteredList = this.toMutableList()
    var previousElement = this.first()

    for (item in this.drop(1)) {
        val currentDistance = hypot(
            (previousElement.x - item.x).toDouble(),
            (previousElement.y - item.y).toDouble(),
        )

        // Distance is measured from the last kept touch, not the previous one, so slow drifts
        // still add a point after 100 units in total.
        if (currentDistance < distance) {
            filteredList.remove(item)
        } else {
            previousElement = item
        }
    }

    return filteredList
}
