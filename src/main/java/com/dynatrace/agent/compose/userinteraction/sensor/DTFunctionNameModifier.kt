/*
 * Attaches a function name to a Compose layout node. The element builds a node that holds the
 * name, and `of` shares one element per name through a concurrent cache, so repeated calls with
 * the same name return the same instance.
 */
package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import java.util.concurrent.ConcurrentHashMap

public class DTFunctionNameModifier private constructor(public val functionName: String) :
    ModifierNodeElement<DynatraceFunctionNameNode>() {

    override fun create(): DynatraceFunctionNameNode {
        return DynatraceFunctionNameNode(functionName)
    }

    /**
     * Nothing needs copying here, because equal elements carry the same name and the node's name
     * is fixed at creation.
     */
    override fun update(node: DynatraceFunctionNameNode) = Unit

    override fun equals(other: Any?): Boolean = other is DTFunctionNameModifier && functionName == other.functionName

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + functionName.hashCode()
        return result
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTFunctionNameModifier"
    }

    public companion object {
        /**
         * Entries are never removed, so the cache holds one element for every distinct name it has
         * seen.
         */
        private val cache = ConcurrentHashMap<String, DTFunctionNameModifier>()

        @JvmStatic
        public fun of(functionName: String): DTFunctionNameModifier {
            // On a ConcurrentMap, getOrPut keeps whichever value is stored first, so racing
            // callers still get one shared instance.
            return cache.getOrPut(functionName) {
                DTFunctionNameModifier(functionName)
            }
        }
    }
}
