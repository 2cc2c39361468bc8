/*
 * Turns a view's masking decision into a MaskedState, or into a mask color as RGB hex, delivered
 * through a callback. Unmasked views, disabled color masking and holders without a view are
 * answered at once with the black default. In every other case the color is computed in a runnable
 * posted to the view, so the callback fires later. The color comes from the view when it can be
 * resolved, and otherwise from drawing the view into a temporary bitmap and sampling it.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import com.dynatrace.android.sessionreplay.tracking.model.MaskedState
import com.dynatrace.android.sessionreplay.tracking.model.UIView

internal object MaskColorProvider {

    private const val DEFAULT_MASK_COLOR = "000000"

    fun createMaskedState(
        viewHolder: UIView,
        isMasked: Boolean,
        isColorMaskingEnabled: Boolean,
        onMaskedState: (MaskedState) -> Unit
    ) {
        if (!isMasked) {
            onMaskedState(MaskedState.Unmasked)
            return
        }
        getMaskColorForMaskedView(viewHolder, isColorMaskingEnabled) { maskColor ->
            onMaskedState(MaskedState.Masked(maskColor))
        }
    }

    fun getMaskColorForMaskedView(
        viewHolder: UIView,
        isColorMaskingEnabled: Boolean,
        onMaskColor: (String) -> Unit
    ) {
        if (!isColorMaskingEnabled) {
            onMaskColor(DEFAULT_MASK_COLOR)
            return
        }

        val maskedView = viewHolder.view ?: run {
            onMaskColor(DEFAULT_MASK_COLOR)
            return
        }

        // Posting moves the size check, drawing and sampling out of this call and onto the view's
        // message queue.
        maskedView.post { onMaskColor(getMaskColor(maskedView)) }
    }

    private fun getMaskColor(maskedView: View): String =
        if (maskedView.width <= 0 || maskedView.height <= 0) {
            DEFAULT_MASK_COLOR
        } else {
            ViewColorResolver.resolve(maskedView)?.toRgbHex() ?: extractColorFromBitmap(maskedView)
        }

    private fun extractColorFromBitmap(maskedView: View): String {
        val bitmap = Bitmap.createBitmap(maskedView.width, maskedView.height, Bitmap.Config.ARGB_8888)
        return try {
            val canvas = Canvas(bitmap)
            maskedView.draw(canvas)
            val bitmapDimension = Rect(0, 0, maskedView.width, maskedView.height)
            BitmapColorAnalyzer.dominantColor(bitmap, bitmapDimension).toRgbHex()
        } catch (e: Exception) {
            DEFAULT_MASK_COLOR
        } finally {
            // The temporary bitmap is recycled even when drawing or sampling fails.
            bitmap.recycle()
        }
    }
}
