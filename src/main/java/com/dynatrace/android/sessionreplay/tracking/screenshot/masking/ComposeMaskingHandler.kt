/*
 * Paints the Compose areas straight onto the screenshot canvas; no lookup is needed, since the
 * subject already lists the areas.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Masks the areas the Compose instrumentation reported as masked.
 */
internal class ComposeMaskingHandler : MaskingHandler<List<MaskedArea>> {
    override fun mask(subject: List<MaskedArea>, canvas: Canvas, bitmap: Bitmap?) {
        canvas.paintMaskedAreas(subject)
    }
}
