/*
 * A Compose modifier element for radio-style controls that keeps a stable id and selected value
 * when its node is replaced. Reading id or value creates a node if none exists. When update
 * receives a new node, the old node's id and value move onto it, the id change is reported to
 * InstrumentorComposeApi, and the node's onUpdate callback runs.
 */
package com.dynatrace.android.internal.api.compose15.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import java.util.Objects

internal class DTCompoundRadioModifier(
    private val roleValue: Int,
    override val animationDuration: Int = 100,
) : ModifierNodeElement<DTCompoundRadioNode>(), DTCompoundBaseModifier {

    var compoundNode: DTCompoundRadioNode? = null

    override fun create(): DTCompoundRadioNode {
        return compoundNode ?: DTCompoundRadioNode()
    }

    /**
     * Has no effect while no node exists, since the callback is stored on the node.
     */
    fun setOnUpdate(onUpdate : () -> Unit) {
        compoundNode?.onUpdate = onUpdate
    }

    override val id: Long
        get() {
            compoundNode = create()
            return compoundNode?.nodeId ?: -1
        }

    fun setCompoundValue(value: Boolean) {
        compoundNode?.compoundValue = value
    }

    override val value: Boolean
        get() {
            compoundNode = create()
            return compoundNode?.compoundValue ?: false
        }

    override val role: Int
        get() = roleValue

    override fun equals(other: Any?) =
        other is DTCompoundRadioModifier && compoundNode == other.compoundNode

    override fun hashCode() = Objects.hash(compoundNode, roleValue)

    override fun update(node : DTCompoundRadioNode) {
        // Example: stored node id 7 and incoming node id 12. onCompoundIdUpdate receives 12 and 7,
        // then the incoming node takes id 7 and the stored value.
        compoundNode?.let { current ->
            InstrumentorComposeApi.onCompoundIdUpdate(node.nodeId, current.nodeId)
            node.compoundValue = current.compoundValue
            node.nodeId = current.nodeId
        }
        compoundNode = node
        compoundNode?.onUpdate?.invoke()
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTCompoundRadioModifier"
        properties["roleValue"] = roleValue
        properties["compoundNode"] = compoundNode
    }

}
