/*
 * A Compose modifier element that gives a node a role, an on/off value and an id for compound
 * controls. create and update keep compoundNode pointing at the node Compose currently uses, and
 * id reads that node's nodeId. value comes from compoundValue, which callers set directly.
 */
package com.dynatrace.android.internal.api.compose15.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import java.util.Objects

internal class DTCompoundModifier(
    private val roleValue: Int,
    override val animationDuration: Int = 100,
) : ModifierNodeElement<DTCompoundNode>(), DTCompoundBaseModifier {

    var compoundNode: DTCompoundNode? = null

    var compoundValue: Boolean = false

    override fun create(): DTCompoundNode {
        return DTCompoundNode().also {
            compoundNode = it
        }
    }

    /**
     * Returns -1 until create or update has supplied a node.
     */
    override val id: Long
        get() = compoundNode?.nodeId ?: -1

    override val value: Boolean
        get() = compoundValue

    override val role: Int
        get() = roleValue

    override fun equals(other: Any?) =
        other is DTCompoundModifier && compoundNode == other.compoundNode

    override fun hashCode() = Objects.hash(compoundNode, roleValue)

    override fun update(node: DTCompoundNode) {
        compoundNode = node
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTCompoundModifier"
        properties["roleValue"] = roleValue
        properties["compoundNode"] = compoundNode
    }

}
