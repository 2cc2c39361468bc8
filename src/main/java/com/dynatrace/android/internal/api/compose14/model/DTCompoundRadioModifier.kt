/*
 * Modifier element that keeps one DTCompoundRadioNode across element instances so that a
 * radio-like component's id and value persist. create reuses the held node when there is one.
 * update copies the held node's value and id onto the node passed in, tells InstrumentorComposeApi
 * about both ids, makes that node the held one and runs its onUpdate when the value changed. getId
 * and getValue create and keep a node on demand, so both work before the framework has attached
 * one.
 */
package com.dynatrace.android.internal.api.compose14.model

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi

import java.util.Objects

/**
 * Used by instrumentor to adjust compound components which are updated asynchronously to its changed values.
 */
internal class DTCompoundRadioModifier(
    private val roleValue: Int,
    private val animationDuration: Int = 100
) : ModifierNodeElement<DTCompoundRadioNode>(), DTCompoundBaseModifier {

    var compoundNode: DTCompoundRadioNode? = null

    override fun create(): DTCompoundRadioNode {
        // Reusing the held node keeps its nodeId and compoundValue instead of starting over with a
        // fresh node.
        return compoundNode ?: DTCompoundRadioNode()
    }

    fun setOnUpdate(onUpdate: () -> Unit) {
        // This has no effect until a node is held, which happens through getId, getValue or
        // update.
        compoundNode?.onUpdate = onUpdate
    }

    override fun update(node: DTCompoundRadioNode): DTCompoundRadioNode {
        // without a previous node the update is always reported
        var valueChanged = true
        compoundNode?.let {
            // Receives the incoming node's id and the held node's id before the incoming id is
            // overwritten below.
            InstrumentorComposeApi.onCompoundIdUpdate(node.nodeId, it.nodeId)

            val oldValue = node.compoundValue
            node.compoundValue = it.compoundValue
            node.nodeId = it.nodeId

            // For example, if the incoming node holds false and the held node true, the value
            // becomes true and onUpdate runs; if both hold true, it does not run.
            valueChanged = oldValue != node.compoundValue
        }
        compoundNode = node
        if (valueChanged) {
            node.onUpdate()
        }
        return node
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTCompoundRadioModifier"
        properties["roleValue"] = roleValue
        properties["compoundNode"] = compoundNode
    }

    override fun getId(): Long {
        return create().also {
            compoundNode = it
        }.nodeId
    }

    /**
     * This has no effect while no node is held.
     */
    fun setCompoundValue(value: Boolean) {
        compoundNode?.compoundValue = value
    }

    override fun getValue(): Boolean {
        return create().also {
            compoundNode = it
        }.compoundValue
    }

    override fun getAnimationDuration(): Int {
        return animationDuration
    }

    override fun getRole() = roleValue

    /**
     * Equality depends only on the held node; role and duration are ignored.
     */
    override fun equals(other: Any?) = other is DTCompoundRadioModifier && compoundNode == other.compoundNode

    override fun hashCode(): Int {
        return Objects.hash(compoundNode, roleValue)
    }
}
