/*
 * Compose modifier element that carries an optional custom id and custom name. Equality and
 * hashing use both fields so Compose can tell whether an element changed. Every element creates an
 * empty node, and update leaves that node unchanged.
 */
package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

public open class DTUserInteractionsModifier : ModifierNodeElement<DynatraceUIANode>() {
    public var customId: String? = null
    public var customName: String? = null

    override fun create(): DynatraceUIANode {
        return DynatraceUIANode()
    }

    override fun update(node: DynatraceUIANode) = Unit

    override fun equals(other: Any?): Boolean {
        if (other !is DTUserInteractionsModifier) return false
        if (customId != other.customId) return false
        if (customName != other.customName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 17
        // A null field hashes as 0, so an element with neither field set hashes to 17 * 31 * 31.
        result = 31 * result + (customId?.hashCode() ?: 0)
        result = 31 * result + (customName?.hashCode() ?: 0)
        return result
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTUserInteractionsModifier"
    }
}
