/*
 * Compose modifier element that attaches a DTCompoundNode to a compound component and exposes its
 * id, a boolean value, its role and its animation duration through DTCompoundBaseModifier. create
 * and update both record the node the framework is using in compoundNode, so getId returns a real
 * id only after one of them has run. compoundValue is only stored here and is returned by getValue
 * unchanged.
 */
package com.dynatrace.android.internal.api.compose14.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

import java.util.Objects

/**
 * Used by instrumentor to adjust compound components which are updated asynchronously to its changed values.
 */
internal class DTCompoundModifier(
    private val roleValue: Int,
    private val animationDuration: Int = 100
) :
    ModifierNodeElement<com.dynatrace.android.internal.api.compose14.model.DTCompoundNode>(), DTCompoundBaseModifier {

    var compoundNode: com.dynatrace.android.internal.api.compose14.model.DTCompoundNode? = null

    /**
     * Nothing in this class writes this value; it is only read by getValue.
     */
    var compoundValue: Boolean = false

    override fun create(): com.dynatrace.android.internal.api.compose14.model.DTCompoundNode {
        return com.dynatrace.android.internal.api.compose14.model.DTCompoundNode().also {
            compoundNode = it
        }
    }

    override fun update(node: com.dynatrace.android.internal.api.compose14.model.DTCompoundNode): com.dynatrace.android.internal.api.compose14.model.DTCompoundNode {
        compoundNode = node
        return node
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTCompoundModifier"
        properties["roleValue"] = roleValue
        properties["compoundNode"] = compoundNode
    }

    /**
     * Returns -1 while no node has been created or updated.
     */
    override fun getId() = compoundNode?.nodeId ?: -1L

    override fun getValue() = compoundValue

    override fun getAnimationDuration() = animationDuration

    override fun getRole() = roleValue

    /**
     * Equality depends only on the held node, so role, duration and value are ignored, and two
     * elements without a node compare equal.
     */
    override fun equals(other: Any?) = other is com.dynatrace.android.internal.api.compose14.model.DTCompoundModifier && compoundNode == other.compoundNode

    override fun hashCode(): Int {
        return Objects.hash(compoundNode, roleValue)
    }
}
