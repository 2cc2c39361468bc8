/*
 * Holds the attribute key strings for user-interaction events. Element and responder keys are
 * dotted paths built from shared prefixes, and nested objects group the keys for each interaction
 * kind.
 */
package com.dynatrace.agent.userinteraction.util

internal object UserInteractionKeys {
    const val INTERACTION_TYPE = "interaction.type"
    const val POSITIONS = "positions"

    /**
     * This prefix is private, so only the keys built from it are exposed; for example, ELEMENT_ID
     * becomes "ui_element.id".
     */
    private const val ELEMENT = "ui_element"
    const val ELEMENT_ID = "$ELEMENT.id"
    const val ELEMENT_COMPONENTS = "$ELEMENT.components"
    const val ELEMENT_DETECTED_NAME = "$ELEMENT.detected_name"
    const val ELEMENT_NAME_ORIGIN = "$ELEMENT.name_origin"

    /**
     * Responder keys nest one level deeper, for example "ui_element.responder.id".
     */
    private const val ELEMENT_RESPONDER = "$ELEMENT.responder"
    const val ELEMENT_RESPONDER_ID = "$ELEMENT_RESPONDER.id"
    const val ELEMENT_RESPONDER_COMPONENTS = "$ELEMENT_RESPONDER.components"
    const val ELEMENT_RESPONDER_DETECTED_NAME = "$ELEMENT_RESPONDER.detected_name"
    const val ELEMENT_RESPONDER_NAME_ORIGIN = "$ELEMENT_RESPONDER.name_origin"

    object Touch {
        /**
         * Aliases the top-level key, so touch code writes the same "positions" string.
         */
        const val POSITIONS = UserInteractionKeys.POSITIONS
        const val POSITION_X = "x"
        const val POSITION_Y = "y"
    }

    object Rotation {
        /**
         * Has the same name as the outer INTERACTION_TYPE but holds a different literal string.
         */
        const val INTERACTION_TYPE = "rotation"
    }

    object Gesture {
        const val INTERACTION_INTENTION = "interaction.intention"
        const val INTERACTION_INTENTION_SCORE = "interaction.intention_score"
        const val INTERACTION_POINTERS = "interaction.pointers"
        const val POSITION_POINTER = "pointer"
        const val POSITION_RELEASED = "released"
        const val POSITION_X = "x"
        const val POSITION_Y = "y"
        const val POSITION_START_TIME = "start_time"
    }

    object NameOrigin {
        const val COMPONENT = "component"
        const val TEXT = "text"
        const val MASKED = "masked"
    }
}
