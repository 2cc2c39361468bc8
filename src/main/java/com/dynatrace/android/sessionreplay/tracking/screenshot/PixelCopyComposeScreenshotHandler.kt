/*
 * Captures a Compose container's window with PixelCopy, paints the masked areas onto the copy and
 * crops it to the bounds held in the view's metadata. takeScreenshot first checks that the view is
 * attached, focused and sized, then posts the copy request to the view. The copy result arrives on
 * the main looper, where the area list captured at call time is stored before mask reads it. The
 * callback gets null when a check fails, the copy fails or the crop is empty. If creating the
 * bitmap or the request throws, the error is only logged and the callback never runs.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.core.graphics.createBitmap
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.helpers.calculateBoundsInScreen
import com.dynatrace.android.sessionreplay.tracking.helpers.getWindow
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugBitmapHelper
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugOverlay
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskingHandler

internal class PixelCopyComposeScreenshotHandler(
    private val composeMaskingHandler: MaskingHandler<List<MaskedArea>>
) {

    /**
     * Written in the copy callback right before mask reads it, so it holds the areas of the most
     * recent successful copy.
     */
    private var composeMaskedAreas: List<MaskedArea> = emptyList()

    fun takeScreenshot(uiComposeView: UIComposeView, function: (Bitmap?) -> Unit) {
        // Copied at call time, so the areas masked later are the ones present when the screenshot
        // was asked for.
        val maskedAreas = uiComposeView.maskedAreas.toList()

        val view = uiComposeView.containerView

        if (view == null || !view.isAttachedToWindow || !view.hasWindowFocus()) {
            DTLogger.tracking("Record: no view found")
            function(null)
            return
        }

        // As in the case above, a zero or negative size answers the caller with null straight away.
        if (view.width <= 0 || view.height <= 0) {
            DTLogger.tracking("Record: incorrect view size with view=$view and ${view.width}x${view.height}")
            function(null)
            return
        }

        // Deferred through the view's message queue; the checks above ran on the calling thread,
        // but the copy starts only when the view processes this message.
        view.post {
            try {
                // A window carried by the container takes precedence over looking it up from the
                // view.
                val window = uiComposeView.containerWindow ?: view.getWindow()
                // Sized to the whole decor view because the entire window is copied; the cut down
                // to the container happens after masking.
                val bitmap = createBitmap(window.decorView.width, window.decorView.height)
                // A null source rect requests the whole window; the result listener runs on the
                // main looper.
                PixelCopy.request(
                    window,
                    null,
                    bitmap,
                    { copyResult ->
                        if (copyResult != PixelCopy.SUCCESS) {
                            DTLogger.error("PixelCopy Screenshot failed with result $copyResult")
                            function(null)
                            return@request
                        }
                        DTLogger.info("PixelCopy Screenshot finished")
                        composeMaskedAreas = maskedAreas
                        // Masking draws into the full bitmap in place before cropping; the cropped
                        // result can be null, and the debug helpers and callback then receive that
                        // null.
                        drawPartialBitmapUnCropped(mask(bitmap), uiComposeView.metadata).apply {
                            DebugBitmapHelper.saveBitmap(view, this)
                            DebugOverlay.showDebugOverlay(uiComposeView, this)
                            function(this)
                        }
                    },
                    Handler(
                        Looper.getMainLooper()
                    )
                )
            } catch (e: Exception) {
                // The callback is not invoked on this path.
                DTLogger.error("Error trying to get root bitmap: $e")
            }
        }
    }

    private fun mask(bitmap: Bitmap): Bitmap {
        val canvas = Canvas(bitmap)
        composeMaskingHandler.mask(composeMaskedAreas, canvas, bitmap)
        return bitmap
    }

    private fun drawPartialBitmapUnCropped(
        rootBitmap: Bitmap,
        viewMetadata: ViewMetadata
    ): Bitmap? {

        // Each axis is resolved separately against the full bitmap, giving a start offset and the
        // size to cut.
        val (offsetX, width) = calculateBoundsInScreen(
            viewMetadata.positionX,
            viewMetadata.viewWidth,
            rootBitmap.width
        )
        val (offsetY, height) = calculateBoundsInScreen(
            viewMetadata.positionY,
            viewMetadata.viewHeight,
            rootBitmap.height
        )

        // Bitmap.createBitmap throws for a zero or negative width or height, so such a crop is
        // reported as null instead.
        if (width <= 0 || height <= 0) {
            DTLogger.tracking("Record: invalid size $width" + "x" + "$height")
            return null
        }

        return Bitmap.createBitmap(rootBitmap, offsetX, offsetY, width, height)
    }
}
