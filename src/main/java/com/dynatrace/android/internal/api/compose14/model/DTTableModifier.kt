/*
 * Modifier element that attaches a DTLayoutInfoNode to a table and, on each update, forwards the
 * node's layoutInfo, if present, to InstrumentorComposeApi.onRecomposedTable. currentNode tracks
 * the node last created or updated. Equality, hashCode and toString are all derived from that
 * node's layoutInfo. The Modifier chain operations are overridden so that the element behaves as a
 * single-element chain.
 */
package com.dynatrace.android.internal.api.compose14.model

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi

/**
 * Modifier reporting recomposed table nodes to [InstrumentorComposeApi].
 */
internal class DTTableModifier : ModifierNodeElement<com.dynatrace.android.internal.api.compose14.model.DTLayoutInfoNode>() {
    var currentNode: com.dynatrace.android.internal.api.compose14.model.DTLayoutInfoNode? = null
    override fun create(): com.dynatrace.android.internal.api.compose14.model.DTLayoutInfoNode {
        return com.dynatrace.android.internal.api.compose14.model.DTLayoutInfoNode().also {
            currentNode = it
        }
    }

    override fun update(node: com.dynatrace.android.internal.api.compose14.model.DTLayoutInfoNode): com.dynatrace.android.internal.api.compose14.model.DTLayoutInfoNode {
        // A node without layoutInfo is not reported, but it is still recorded as currentNode.
        node.layoutInfo?.also {
            InstrumentorComposeApi.onRecomposedTable(it)
        }
        currentNode = node
        return node
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTTableModifier"
        properties["currentNode"] = currentNode
    }

    override fun equals(other: Any?): Boolean {
        // Two elements are equal when their layoutInfo values are equal, which includes the case
        // where both lack a node or layoutInfo.
        return other is com.dynatrace.android.internal.api.compose14.model.DTTableModifier && currentNode?.layoutInfo == other.currentNode?.layoutInfo
    }

    override fun hashCode(): Int {
        // Gives 0 when there is no node or layoutInfo, so elements that compare equal for lacking
        // one also share a hash.
        return currentNode?.layoutInfo?.semanticsId ?: 0
    }

    /**
     * This and the three fold and test operations below apply the callback to this element alone.
     */
    override fun all(predicate: (Modifier.Element) -> Boolean): Boolean = predicate(this)

    override fun any(predicate: (Modifier.Element) -> Boolean): Boolean = predicate(this)

    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R = operation(initial, this)

    override fun <R> foldOut(initial: R, operation: (Modifier.Element, R) -> R): R = operation(this, initial)

    override fun toString(): String {
        // Before any node exists, this reads "DTTableModifier with node: No node".
        return "DTTableModifier with node: ${currentNode?.layoutInfo?.semanticsId ?: "No node"}"
    }
}
