/*
 * Compose modifier element that attaches a stateless DynatraceMaskingNode. All instances compare
 * equal and share hash code 0, so update has nothing to change.
 */
package com.dynatrace.android.internal.api.compose.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class DTMaskingModifier : ModifierNodeElement<DynatraceMaskingNode>() {
    override fun create(): DynatraceMaskingNode = DynatraceMaskingNode()

    override fun update(node: DynatraceMaskingNode) = Unit

    override fun hashCode(): Int = 0

    override fun equals(other: Any?): Boolean = other is DTMaskingModifier

    override fun InspectorInfo.inspectableProperties() {
        name = "DTMaskingModifier"
    }
}
