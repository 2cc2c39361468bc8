/*
 * Each masking handler paints its subject's areas through paintMaskedAreas.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Paints the masked parts of subject over a screenshot drawn on canvas; bitmap is the
 * screenshot itself, for handlers that pick mask colours from it.
 */
internal interface MaskingHandler<T> {
    fun mask(subject: T, canvas: Canvas, bitmap: Bitmap? = null)
}

internal fun Canvas.paintMaskedAreas(areas: List<MaskedArea>) {
    val paint = android.graphics.Paint()
    // One Paint is reused; later areas cover earlier ones where they overlap, and an empty list
    // draws nothing.
    areas.forEach { area ->
        paint.color = area.color
        drawRect(area.rect, paint)
    }
}
