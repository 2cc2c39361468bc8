/*
 * Compose modifier element for radio-style compound controls whose node keeps its id and checked
 * value when the node is replaced. getId and getValue store the result of create, so the first
 * query materialises a node that later queries reuse. setCompoundValue and setOnUpdate act only
 * once a node is held.
 */
package com.dynatrace.android.internal.api.compose17.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import java.util.Objects

@Suppress("LongParameterList")
internal class DTCompoundRadioModifier(
    private val roleValue: Int,
    private val animationDuration: Int = 100,
) :
    ModifierNodeElement<DTCompoundRadioNode>(),
    DTCompoundBaseModifier {
    var compoundNode: DTCompoundRadioNode? = null

    /**
     * Returns the held node if there is one, otherwise a fresh node that is not stored here.
     */
    override fun create(): DTCompoundRadioNode {
        return compoundNode ?: DTCompoundRadioNode()
    }

    fun setOnUpdate(onUpdate: () -> Unit) {
        compoundNode?.onUpdate = onUpdate
    }

    override fun getId(): Long {
        compoundNode = create()
        return compoundNode?.nodeId ?: -1
    }

    fun setCompoundValue(compoundValue: Boolean) {
        compoundNode?.compoundValue = compoundValue
    }

    override fun getValue(): Boolean {
        compoundNode = create()
        return compoundNode?.compoundValue ?: false
    }

    override fun getAnimationDuration(): Int = animationDuration

    override fun getRole(): Int = roleValue

    override fun equals(other: Any?): Boolean =
        (other is DTCompoundRadioModifier && this.compoundNode == other.compoundNode)

    override fun hashCode(): Int {
        return Objects.hash(compoundNode, roleValue)
    }

    /**
     * Notifies onCompoundIdUpdate with the new and old ids. It then gives the new node the old id
     * and value, so tracking sees one control, and finally runs the node's onUpdate callback.
     */
    override fun update(node: DTCompoundRadioNode) {
        // Carry the compound value and nodeId over from the previous node
        compoundNode?.let {
            InstrumentorComposeApi.onCompoundIdUpdate(node.nodeId, it.nodeId)
            node.compoundValue = it.compoundValue
            node.nodeId = it.nodeId
        }
        compoundNode = node
        node.onUpdate()
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTCompoundRadioModifier"
        properties["roleValue"] = roleValue
        properties["compoundNode"] = compoundNode
    }
}
