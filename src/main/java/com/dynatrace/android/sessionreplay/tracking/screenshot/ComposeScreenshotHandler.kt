/*
 * Captures the area a Compose container occupies. The container's whole root view is drawn into an
 * ARGB_8888 bitmap and the stored masked areas are painted over it. The result is then cut to the
 * position and size given by the container's metadata. takeScreenshot copies the masked areas into
 * a field before any drawing, because getRootBitmap reads that field rather than taking a
 * parameter. A missing view, an empty size or an empty crop each give null.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.helpers.calculateBoundsInScreen
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugBitmapHelper
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugOverlay
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskingHandler

internal class ComposeScreenshotHandler(
    private val composeMaskingHandler: MaskingHandler<List<MaskedArea>>,
) {

    /**
     * Overwritten at the start of every takeScreenshot call, so each capture masks only the areas
     * passed with that call.
     */
    private var composeMaskedAreas: List<MaskedArea> = emptyList()

    fun takeScreenshot(uiComposeView: UIComposeView): Bitmap? {
        composeMaskedAreas = uiComposeView.maskedAreas.toList()

        val view = uiComposeView.containerView
        if (view == null || view.width <= 0 || view.height <= 0) {
            DTLogger.tracking("Record: no view or no size with view=${view} and ${view?.width}x${view?.height}")
            return null
        }

        // The debug hooks run only on a non-null bitmap, because of the safe call.
        return getPartialBitmap(uiComposeView)?.apply {
            DebugBitmapHelper.saveBitmap(view, this)
            DebugOverlay.showDebugOverlay(uiComposeView, this)
        }
    }

    private fun getPartialBitmap(uiComposeView: UIComposeView): Bitmap? {
        val metadata = uiComposeView.metadata
        // Both metadata dimensions must be positive. Otherwise null is returned before the root
        // view is drawn.
        if (metadata.viewWidth > 0 && metadata.viewHeight > 0) {
            return drawPartialBitmapUnCropped(uiComposeView)
        } else {
            DTLogger.tracking("Record: invalid view metadata")
        }
        return null
    }

    private fun getRootBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // A failed draw is only logged. Masking still runs on whatever reached the canvas, and
        // that bitmap is returned.
        try {
            view.draw(canvas)
        } catch (e: Exception) {
            DTLogger.error("Screenshot: Is not possible to get a screenshot: ${e.localizedMessage}")
        }

        composeMaskingHandler.mask(composeMaskedAreas, canvas)
        return bitmap
    }

    private fun drawPartialBitmapUnCropped(uiComposeView: UIComposeView): Bitmap? {
        val rootView = uiComposeView.containerView?.rootView
        return if (rootView != null) {
            val rootBitmap = getRootBitmap(rootView)
            val metadata = uiComposeView.metadata

            // Each axis is resolved separately into an origin and a length, with the root bitmap's
            // size on that axis passed in as the bound.
            val bounds = calculateBoundsInScreen(metadata.positionX, metadata.viewWidth, rootBitmap.width)
            var (bx, w) = bounds

            val bounds1 = calculateBoundsInScreen(metadata.positionY, metadata.viewHeight, rootBitmap.height)
            var (by, h) = bounds1

            // Bitmap.createBitmap throws on a zero or negative size, so such a region returns null
            // instead.
            if (w <= 0 || h <= 0) {
                DTLogger.tracking("Record: invalid size ${w}x$h")
                return null
            }

            Bitmap.createBitmap(rootBitmap, bx, by, w, h)
        } else {
            DTLogger.tracking("Draw partial: invalid compose view container, no rootView")
            null
        }
    }
}
