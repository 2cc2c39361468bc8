/*
 * A common type for the handlers, with an enum naming three kinds.
 */
package com.dynatrace.agent.userinteraction.handler

internal interface UserInteractionHandler {
    enum class Type {
        TOUCH,
        GESTURE,
        ROTATION,
    }
}
