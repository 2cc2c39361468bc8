package com.dynatrace.android.internal.api.compose.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.positionInWindow

import com.dynatrace.android.internal.api.compose.model.ViewHolder
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.toViewMetadata

/**
 * Returns the first modifier in the chain that is a T, or null when the node is detached, has
 * none, or reading the modifier info throws.
 */
inline fun <reified T : Any> LayoutInfo.getModifierOrNull(): T? =
    try {
        if (this.isAttached) {
            this.modifierInfo
                .mapNotNull { it.modifier as? T }
                .firstOrNull()
        } else null
    } catch (exception: Exception) {
        null
    }

/**
 * A node counts only when it and its coordinates are attached, it is placed, and both sides of its
 * size are above zero.
 */
fun LayoutInfo.isValid(): Boolean = with(this) {
    isAttached && isPlaced && coordinates.isAttached && coordinates.hasSize()
}

private fun LayoutCoordinates.hasSize() = size.width > 0 && size.height > 0

fun LayoutCoordinates.containsPoint(point: Offset): Boolean {
    val rootPosition = positionInWindow()
    
    // Both edges are inclusive, so a point on the right or bottom border still counts as inside.
    return point.x in rootPosition.x..(rootPosition.x + size.width.toFloat()) &&
            point.y in rootPosition.y..(rootPosition.y + size.height.toFloat())
}

/**
 * Finds the most appropriate LayoutInfo owner for a given LayoutCoordinates focus point.
 *
 * This function determines which LayoutInfo in the collection should own or represent
 * a given focus point (LayoutCoordinates). The selection prioritizes:
 * 1. LayoutInfos whose bounds contain the focus point
 * 2. The smallest (most specific) component when multiple components contain the focus point
 *
 * @param focus The LayoutCoordinates to find an owner for
 * @return The LayoutInfo that owns/represents the focus point, or null if no suitable owner is found
 */
fun Collection<LayoutInfo>.findOwnerOf(focus: LayoutCoordinates): LayoutInfo? {
    // Detached coordinates have no usable window position, so no owner is searched for.
    if (!focus.isAttached) return null
    val rootCoordinates = focus.findRootCoordinates()
    val focusPosition = focus.positionInWindow()

    // Only candidates under the same root as the focus are compared, since window positions from
    // another root could overlap by chance.
    return this
        .filter { it.isValid() && it.coordinates.findRootCoordinates() == rootCoordinates }
        .filter { it.coordinates.containsPoint(focusPosition) }
        .minByOrNull { it.coordinates.size.width.toLong() * it.coordinates.size.height.toLong() }
}

/**
 * The view id defaults to the semantics id of the chosen layout, which itself defaults to
 * rootLayout.
 */
fun ViewHolder.toUIComposeView(
    layoutInfo: LayoutInfo = rootLayout,
    viewId: String = layoutInfo.semanticsId.toString(),
): UIComposeView? {
    val metadata = layoutInfo.toViewMetadata(viewId) ?: return null
    return UIComposeView(metadata, view, window)
}
