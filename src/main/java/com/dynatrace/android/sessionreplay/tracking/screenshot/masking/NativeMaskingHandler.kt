/*
 * Finds a view's masked areas through the provider, passing it the screenshot bitmap as well, then
 * paints them on the canvas.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Masks the native views under a view, as NativeMaskingAreasProvider finds them.
 */
internal class NativeMaskingHandler(
    private val nativeMaskingAreasProvider: NativeMaskingAreasProvider,
) : MaskingHandler<View> {
    override fun mask(subject: View, canvas: Canvas, bitmap: Bitmap?) {
        canvas.paintMaskedAreas(nativeMaskingAreasProvider.getMaskedAreas(subject, bitmap))
    }
}
