/*
 * Builds a single-position touch interaction from a Compose hit event by choosing which overlapped
 * element the touch landed on. generate returns null when no element contains the point, and its
 * responder comes from the event's clickable element, which may be null. The target is the
 * smallest-area element containing the point, preferring elements whose clazz is not "no-info".
 * Ties are broken by the longest path.
 */
package com.dynatrace.agent.userinteraction.model

import com.dynatrace.agent.compose.userinteraction.model.ComposeElementInfo
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.userinteraction.mapper.ComposeTouchEventMapper.toUiElement
import com.dynatrace.agent.userinteraction.util.RectHelper

internal class TouchUserInteractionComposeGenerator(
    private val rectHelper: RectHelper,
) {

    internal fun generate(touchEvent: TouchEvent, composeHitEvent: ComposeTouchEvent): TouchUserInteraction? {
        val clickeableElement = getTopElementAtPoint(composeHitEvent.overlappedElementsInfo, touchEvent)
            ?.toUiElement()
            ?: return null
        val responder = composeHitEvent.clickableElementInfo?.toUiElement()

        return TouchUserInteraction(listOf(touchEvent), clickeableElement, responder)
    }

    private fun getTopElementAtPoint(
        elements: List<ComposeElementInfo>,
        touchEvent: TouchEvent,
    ): ComposeElementInfo? {
        var currentBiggest: ComposeElementInfo? = null

        val plainnedList = elements
            .filter { rectHelper.contains(it.area, touchEvent.x, touchEvent.y) }
        if (plainnedList.isEmpty()) return null

        // The code falls back to all containing elements only when every one of them is "no-info".
        val filteredByElementsWithInfo = plainnedList.filter { it.clazz != "no-info" }
        val finalElementList = filteredByElementsWithInfo.ifEmpty { plainnedList }

        // Because the empty case already returned above, first() cannot throw here.
        var currentSmallestArea = rectHelper.area(finalElementList.first().area)
        finalElementList.drop(1).forEach {
            val localArea = rectHelper.area(it.area)
            if (currentSmallestArea > localArea) {
                currentSmallestArea = localArea
            }
        }

        // Among the smallest elements, prefer the one with the longest path
        for (element in finalElementList.filter { rectHelper.area(it.area) == currentSmallestArea }) {
            if (currentBiggest == null) {
                currentBiggest = element
            } else if (currentBiggest.path.length < element.path.length) {
                currentBiggest = element
            }
        }

        return currentBiggest
    }
}
