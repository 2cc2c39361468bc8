/*
 * Converts a Compose element description into the agent's UiElement: it copies the label text,
 * maps the label origin one-to-one, wraps the single class name as a one-element hierarchy and
 * passes the path through as hierarchy attribute values.
 */
package com.dynatrace.agent.userinteraction.mapper

import com.dynatrace.agent.compose.userinteraction.model.ComposeElementInfo
import com.dynatrace.agent.compose.userinteraction.model.Label
import com.dynatrace.agent.userinteraction.model.UiElement

internal object ComposeTouchEventMapper {
    fun toUiElement(composeElementInfo: ComposeElementInfo): UiElement =
        UiElement(
            UiElement.Name(
                value = composeElementInfo.label.value,
                origin = composeElementInfo.label.origin.toUiElementOrigin(),
            ),
            classHierarchy = listOf(composeElementInfo.clazz),
            hierarchyAttributeValues = composeElementInfo.path,
        )

    /**
     * The when lists every Label.Origin constant and has no else branch, so a newly added constant
     * stops compilation here until it is mapped.
     */
    private fun Label.Origin.toUiElementOrigin(): UiElement.Name.Origin =
        when (this) {
            Label.Origin.TEXT -> UiElement.Name.Origin.TEXT
            Label.Origin.MASKED -> UiElement.Name.Origin.MASKED
            Label.Origin.COMPONENT -> UiElement.Name.Origin.COMPONENT
        }
}
