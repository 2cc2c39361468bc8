/*
 * Compose modifier element that attaches a DTLayoutInfoNode and keeps a reference to the newest
 * node in compoundNode, which both create and update set.
 */
package com.dynatrace.android.internal.api.compose17.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class DTInputTextModifier :
    ModifierNodeElement<DTLayoutInfoNode>() {
    var compoundNode: DTLayoutInfoNode? = null

    override fun create(): DTLayoutInfoNode {
        compoundNode = DTLayoutInfoNode()
        return compoundNode!!
    }

    /**
     * All instances are equal and share a class-based hash, so any two compare as unchanged.
     */
    override fun equals(other: Any?): Boolean = (other is DTInputTextModifier)

    override fun hashCode(): Int = javaClass.kotlin.hashCode()

    override fun update(node: DTLayoutInfoNode) {
        compoundNode = node
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTInputTextModifier"
        properties["compoundNode"] = compoundNode
    }
}
