package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.text.AnnotatedString

/**
 * Carries only the plain text of the composable; equality on that text lets Compose reuse the node
 * while the text is unchanged.
 */
public class DTBasicTextModifier(public var text: String) : ModifierNodeElement<DynatraceBasicTextNode>() {

    /**
     * Styling and annotations are dropped, so two annotated strings with equal text compare equal.
     */
    public constructor(annotatedString: AnnotatedString) : this(annotatedString.text)

    override fun create(): DynatraceBasicTextNode {
        return DynatraceBasicTextNode(text)
    }

    /**
     * A changed text makes a new element that is unequal, so Compose reuses the node and passes the
     * new text to it here.
     */
    override fun update(node: DynatraceBasicTextNode) {
        node.text = text
    }

    override fun equals(other: Any?): Boolean = other is DTBasicTextModifier && text == other.text

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + text.hashCode()
        return result
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "DTBasicTextModifier"
    }
}
