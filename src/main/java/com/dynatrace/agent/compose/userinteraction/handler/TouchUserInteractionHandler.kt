/*
 * Keeps track of the Compose layouts attached under each host Android view. When a layout is
 * reported as hit, it turns that layout and every attached layout whose window bounds overlap it
 * into a touch event, which it passes to ComposeEventObserverHandler. onAttach, onDetach and
 * onDetachedFromWindow maintain the view-to-layouts map, and onNodeCoordinatorHit reads it through
 * getOverlappedLayouts. calculateTouchInformation describes each layout by its area, a
 * slash-separated path built up the parentInfo chain, a label, its clickability and a clazz name.
 * The path positions come from sequentialPathList, looked up by semantics id.
 */
package com.dynatrace.agent.compose.userinteraction.handler

import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.toSize
import com.dynatrace.agent.compose.userinteraction.ComposeEventObserverHandler
import com.dynatrace.agent.compose.userinteraction.model.ComposeElementInfo
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.compose.userinteraction.model.Label
import com.dynatrace.agent.compose.userinteraction.sensor.DTFunctionNameModifier
import com.dynatrace.agent.compose.userinteraction.utils.ItemByteCodeSuffixProcessor
import com.dynatrace.agent.compose.userinteraction.utils.ItemLambdaProcessor
import com.dynatrace.agent.compose.userinteraction.utils.ItemRepeatedWordsProcessor
import com.dynatrace.agent.compose.userinteraction.utils.ItemUnderscoreWithLambdaProcessor
import com.dynatrace.agent.compose.userinteraction.utils.getArea
import com.dynatrace.agent.compose.userinteraction.utils.getRole
import com.dynatrace.agent.compose.userinteraction.utils.getText
import com.dynatrace.agent.compose.userinteraction.utils.getTypeFromMeasurePolicy
import com.dynatrace.agent.compose.userinteraction.utils.isClickable
import com.dynatrace.agent.compose.userinteraction.utils.isMasked
import com.dynatrace.agent.compose.userinteraction.utils.isValid
import com.dynatrace.agent.compose.userinteraction.utils.postProcess
import java.util.WeakHashMap

class TouchUserInteractionHandler {

    /**
     * Keys are held weakly, so a view no longer referenced elsewhere drops out of the map on its
     * own.
     */
    private val attachedLayouts: MutableMap<View, MutableSet<LayoutInfo>> = WeakHashMap()

    internal fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) {
        attachedLayouts.getOrPut(androidComposeView) { mutableSetOf() }.add(layoutInfo)
    }

    /**
     * The owning view is not known here, so the layout is removed from every set; sets left empty
     * are only dropped later by pruneInvalidLayouts.
     */
    internal fun onDetach(layoutInfo: LayoutInfo) {
        attachedLayouts.forEach { (_, layouts) ->
            layouts.remove(layoutInfo)
        }
    }

    internal fun onDetachedFromWindow(androidComposeView: View) {
        attachedLayouts.remove(androidComposeView)
    }

    internal fun onNodeCoordinatorHit(
        layoutInfo: LayoutInfo,
        hasHit: Boolean,
        sequentialPathList: List<List<String>>,
    ) {
        // An event is built only for a layout that passes isValid and whose hasHit flag is false.
        if (isValid(layoutInfo) && !hasHit) {
            // The rectangle spans the layout's window position and size; for example, position
            // (10,20) and size 100x50 give left 10, top 20, right 110, bottom 70.
            val hitRect = Rect(
                offset = layoutInfo.coordinates.positionInWindow(),
                size = layoutInfo.coordinates.size.toSize(),
            )
            val overlapped = getOverlappedLayouts(
                hitRect,
            )

            val event =
                calculateTouchInformation(layoutInfo, overlapped, sequentialPathList)

            ComposeEventObserverHandler.notifyTouch(event)
        }
    }

    private fun getOverlappedLayouts(rect: Rect): List<LayoutInfo> {
        // Pruning first keeps detached layouts out of the result and drops views whose sets became
        // empty.
        pruneInvalidLayouts()
        // Compose Rect.overlaps needs a positive-area intersection, so edges that only touch do
        // not count; the hit layout itself is included if it is attached and valid.
        return attachedLayouts.values.asSequence().flatten().filter { layout ->
            isValid(layout) && layout.coordinates.boundsInWindow().overlaps(rect)
        }.toList()
    }

    private fun pruneInvalidLayouts() {
        // The inner removeAll drops detached layouts, and the entry is removed when that leaves
        // its set empty.
        attachedLayouts.entries.removeAll { entry ->
            entry.value.removeAll { !it.isAttached }
            entry.value.isEmpty()
        }
    }

    internal fun calculateTouchInformation(
        hitLayout: LayoutInfo,
        overlappedLayouts: List<LayoutInfo>,
        sequentialPathList: List<List<String>>,
    ): ComposeTouchEvent {
        // Both the hit and the overlapped elements use the simplified clazz, so only the first
        // function name of a chain is kept.
        val hitElementInfo = ComposeElementInfo(
            getArea(hitLayout),
            generatePath(hitLayout, sequentialPathList),
            generateName(hitLayout),
            hitLayout.isClickable(),
            generateClazz(hitLayout, true),
        )
        val overlappedElementsInfo: MutableList<ComposeElementInfo> = mutableListOf()
        for (overlappedLayout in overlappedLayouts) {
            overlappedElementsInfo.add(
                ComposeElementInfo(
                    getArea(overlappedLayout),
                    generatePath(overlappedLayout, sequentialPathList),
                    generateName(overlappedLayout),
                    overlappedLayout.isClickable(),
                    generateClazz(overlappedLayout, true),
                ),
            )
        }
        return ComposeTouchEvent(hitElementInfo, overlappedElementsInfo)
    }

    private fun generatePath(
        layoutInfo: LayoutInfo?,
        layoutPositions: List<List<String>>,
    ): String {
        // A layout without a parent yields an empty string, so the root adds no segment and every
        // path starts with "/", e.g. "/Clazz[pos]/Clazz[pos]"; the parent's path is run through
        // postProcess at each level.
        return if (layoutInfo != null && layoutInfo.parentInfo != null) {
            val parentPath = generatePath(layoutInfo.parentInfo, layoutPositions).postProcess()
            val currentPath =
                generateClazz(layoutInfo, simplified = false) + "[" + calculateLayoutPosition(
                    layoutInfo,
                    layoutPositions,
                ) + "]"
            "$parentPath/$currentPath"
        } else {
            ""
        }
    }

    /**
     * Joins the non-blank names of all [DTFunctionNameModifier]s of the layout with "->"
     * and cleans them up; returns null if nothing is left.
     */
    private fun getFunctionName(layoutInfo: LayoutInfo): String? {
        // The chain follows the order of modifierInfo, so the first name joined is the first
        // matching modifier.
        return layoutInfo.modifierInfo.map { it.modifier }
            .filterIsInstance<DTFunctionNameModifier>()
            .filter {
                it.functionName.isNotBlank()
            }
            .joinToString("->") {
                it.functionName
            }
            .postProcess(
                ItemByteCodeSuffixProcessor(),
                ItemRepeatedWordsProcessor(),
                ItemUnderscoreWithLambdaProcessor(),
                ItemLambdaProcessor(),
            )
            .ifBlank { null }
    }

    /**
     * Calculates the layout position for a given layout info
     * by looking up its semantics ID in the list of layout positions,
     * falling back to the semantics ID itself.
     */
    private fun calculateLayoutPosition(
        layoutInfo: LayoutInfo,
        layoutPositions: List<List<String>>,
    ): String {
        val semanticsId = layoutInfo.semanticsId
        // Each entry's first element must parse as an Int semantics id and its second is the
        // position. For example, [["12","3"]] gives "3" for id 12, while an entry without a second
        // element falls back to the raw id.
        return layoutPositions.firstOrNull {
            it.first().toInt() == semanticsId
        }?.getOrNull(1) ?: layoutInfo.semanticsId.toString()
    }

    private fun generateName(layoutInfo: LayoutInfo): Label {
        // Masking is checked before text, so a masked layout's text never becomes its label.
        if (layoutInfo.isMasked()) {
            return Label(MASKED_LABEL, Label.Origin.MASKED)
        }
        return layoutInfo.getText()?.let { Label(it, Label.Origin.TEXT) }
            ?: Label(
                generateClazz(layoutInfo, simplified = true),
                Label.Origin.COMPONENT,
            )
    }

    /**
     * creates the clazz name
     *
     * @param simplified indicates whether to use only the first function name of the chain
     */
    private fun generateClazz(layoutInfo: LayoutInfo, simplified: Boolean = false): String {
        // For example, the chain "Screen->Button" becomes "Screen" when simplified and stays whole
        // otherwise.
        val functionName = getFunctionName(layoutInfo)?.let {
            if (simplified) {
                it.substringBefore("->")
            } else {
                it
            }
        }
        // Without a function name, it falls back to the measure-policy type, then the role, then
        // NO_INFO.
        return functionName ?: (
          layoutInfo.getTypeFromMeasurePolicy()?.toString()
            ?: layoutInfo.getRole()
            ?: ComposeElementInfo.NO_INFO
          )
    }

    companion object {
        private const val MASKED_LABEL: String = "***"
    }
}
