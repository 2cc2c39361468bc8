/*
 * Holds an element's label text together with its source: text, masking or component.
 */
package com.dynatrace.agent.compose.userinteraction.model

data class Label(
    val value: String,
    val origin: Origin,
) {
    enum class Origin {
        TEXT, MASKED, COMPONENT
    }
}
