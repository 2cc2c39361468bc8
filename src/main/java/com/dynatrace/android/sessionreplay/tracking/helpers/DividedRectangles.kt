/*
 * Represents a region as a set of rectangles and supports subtracting another region and clipping
 * to one rectangle. Each operation builds new sets and returns a new instance, leaving this one's
 * set unchanged.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Rect

import com.dynatrace.android.sessionreplay.tracking.extensions.difference
import com.dynatrace.android.sessionreplay.tracking.extensions.intersectWith

/**
 * A region made of rectangles, such as the visible parts of a partly covered view.
 */
internal class DividedRectangles(val rectangles: Set<Rect> = emptySet()) {
    constructor(rect: Rect) : this(setOf(rect))

    /**
     * The parts of this region that no rectangle of other covers.
     */
    fun difference(other: DividedRectangles): DividedRectangles {
        // Subtracts each covering rectangle in turn from every piece left so far. An empty other
        // gives back the same rectangles, and an empty result means the region is fully covered.
        var remaining = rectangles
        other.rectangles.forEach { covering ->
            remaining = remaining.flatMapTo(mutableSetOf()) { it.difference(setOf(covering)) }
        }
        return DividedRectangles(remaining)
    }

    /**
     * The parts of this region that lie inside rect.
     */
    fun intersection(rect: Rect): DividedRectangles =
        DividedRectangles(rectangles.mapNotNullTo(mutableSetOf()) { it.intersectWith(rect) })
}
