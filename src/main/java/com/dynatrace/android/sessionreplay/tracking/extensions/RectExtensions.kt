package com.dynatrace.android.sessionreplay.tracking.extensions

import android.graphics.Rect

internal fun Rect.clear() {
    left = 0
    top = 0
    right = 0
    bottom = 0
}

/**
 * returns the portions of the current rect (the rect on which this method is called)
 * that are not covered by the given rects.
 */
internal fun Rect.difference(compareWithRects: Set<Rect>): Set<Rect> {
    return mutableSetOf(this).apply {
        // Each compared rect is cut out of the pieces left uncovered by the ones before it.
        compareWithRects.forEach { compareWith ->
            val uncovered = flatMap { it.crop(compareWith) }
            clear()
            addAll(uncovered)
        }
    }.apply {
        // A piece equal to the whole rect only stands alone, when nothing overlaps it, so with
        // more than one piece there is none to drop.
        if (size>1){
            // remove if any exactly the same as the rect on which this method is called
            remove(this@difference)
        }
    }
}

internal fun Rect.intersectWith(rect: Rect): Rect? {
    val tempRect = Rect(this)
    val intersection = tempRect.intersect(rect)
    return if (intersection) tempRect else null
}

internal fun Rect.crop(compareWith: Rect): Set<Rect> {
    // Without overlap the whole rect stays uncovered. Otherwise the full-width bands above and
    // below the overlap are kept, then the left and right parts of the overlap band.
    intersectWith(compareWith)?.let { intersection ->
        val intersectedRects = cropDividedHeight(intersection)

        val heightIntersectedRect = Rect(left, intersection.top, right, intersection.bottom)
        if (heightIntersectedRect.intersectWith(compareWith) != null) {
            intersectedRects.addAll(heightIntersectedRect.cropDividedWidth(intersection))
        }

        return intersectedRects
    }
    return mutableSetOf(this)
}


private fun Rect.cropDividedHeight(intersection: Rect): MutableSet<Rect> {
    val (chopTopAmount, bottomStartY) = getChopAmountsFrom(top, intersection.top, intersection.height())

    val croppedRects = mutableSetOf<Rect>()
    val topRect = Rect(left, top, right, top.plus(chopTopAmount))
    val bottomRect = Rect(left, top.plus(bottomStartY), right, bottom)

    if (!topRect.isEmpty) croppedRects.add(topRect)
    if (!bottomRect.isEmpty) croppedRects.add(bottomRect)

    return croppedRects
}

private fun Rect.cropDividedWidth(intersection: Rect): MutableSet<Rect> {
    val (chopLeftAmount, rightStartX) = getChopAmountsFrom(left, intersection.left, intersection.width())

    val croppedRects = mutableSetOf<Rect>()
    val leftRect = Rect(left, top, left.plus(chopLeftAmount), bottom)
    val rightRect = Rect(left.plus(rightStartX), top, right, bottom)

    if (!leftRect.isEmpty) croppedRects.add(leftRect)
    if (!rightRect.isEmpty) croppedRects.add(rightRect)

    return croppedRects
}

/**
 * Returns the length kept before the overlap and the offset where the part after it starts.
 * Example: origin 0, overlap starting at 10 with size 20 gives (10, 30).
 */
private fun getChopAmountsFrom(
    origin: Int,
    originIntersection: Int,
    size: Int
): Pair<Int, Int> {
    val (chopAmount: Int, endPoint: Int) = if (origin <= originIntersection) {
        val chopAmount = originIntersection - origin
        val endPoint = size + chopAmount

        chopAmount to endPoint
    } else {
        // Only reached when the overlap starts before origin; the chop is then negative, so the
        // leading rect is empty and skipped.
        val endPoint = size + originIntersection
        val chopAmount = endPoint - origin

        chopAmount to endPoint
    }

    return chopAmount to endPoint
}
