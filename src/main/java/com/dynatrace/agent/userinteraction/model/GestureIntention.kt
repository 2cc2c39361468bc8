/*
 * Gesture direction categories, each carrying its lowercase JSON string value.
 */
package com.dynatrace.agent.userinteraction.model

internal enum class GestureIntention(val jsonValue: String) {
    UP("up"),
    DOWN("down"),
    LEFT("left"),
    RIGHT("right"),
    COMPLEX("complex"),
}
