/*
 * Compose modifier element that creates a DTCompoundNode and exposes its id, role, animation
 * duration and a value through DTCompoundBaseModifier. Both create and update record the latest
 * node in compoundNode, so getId reports -1 until the framework has created a node.
 */
package com.dynatrace.android.internal.api.compose17.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import java.util.Objects

@Suppress("LongParameterList")
internal class DTCompoundModifier(
    private val roleValue: Int,
    private val animationDuration: Int = 100,
) :
    ModifierNodeElement<DTCompoundNode>(),
    DTCompoundBaseModifier {
    var compoundNode: DTCompoundNode? = null
    var compoundValue: Boolean = false

    override fun create(): DTCompoundNode {
        compoundNode = DTCompoundNode()
        return compoundNode!!
    }

    override fun getAnimationDuration(): Int = animationDuration

    override fun getId(): Long = compoundNode?.nodeId ?: -1

    override fun getRole(): Int = roleValue

    override fun getValue(): Boolean {
        return compoundValue
    }

    /**
     * Equality ignores roleValue and compoundValue and compares only the held node, so two
     * elements with no node yet are equal.
     */
    override fun equals(other: Any?): Boolean =
        (other is DTCompoundModifier && this.compoundNode == other.compoundNode)

    override fun hashCode(): Int {
        return Objects.hash(compoundNode, roleValue)
    }

    override fun update(node: DTCompoundNode) {
        compoundNode = node
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTCompoundModifier"
        properties["roleValue"] = roleValue
        properties["compoundNode"] = compoundNode
    }
}
