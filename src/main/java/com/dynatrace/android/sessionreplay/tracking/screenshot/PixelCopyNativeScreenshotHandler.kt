/*
 * Captures a native view container's window with PixelCopy and applies masking. When the container
 * is the root view, the whole masked copy is returned. Otherwise the copy is cut to the
 * container's rect, and only its visible rectangles are kept. takeScreenshot stores the masked
 * areas and checks the size, then getRootBitmap posts the copy request. The result is handled on
 * the main looper: the full path updates the occlusion views and masks, while the partial path
 * refreshes them, validates, and builds the partial image from getViewFrames. Failed checks or
 * copies yield null; an exception before the copy is only logged, with no callback.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.PixelCopy
import android.view.View
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.helpers.calculateBoundsInScreen
import com.dynatrace.android.sessionreplay.tracking.helpers.getWindow
import com.dynatrace.android.sessionreplay.tracking.helpers.BitmapSize
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugBitmapHelper
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugOverlay
import com.dynatrace.android.sessionreplay.tracking.helpers.OcclusionHandler
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskingHandler
import com.dynatrace.android.sessionreplay.tracking.utils.findComposeViews
import com.dynatrace.android.sessionreplay.tracking.validator.screenshot.ScreenshotValidator

internal class PixelCopyNativeScreenshotHandler(
    private val screenshotValidator: ScreenshotValidator,
    private val occlusionHandler: OcclusionHandler,
    private val maskingHandler: MaskingHandler<View>,
    private val composeMaskingHandler: MaskingHandler<List<MaskedArea>>
) {

    /**
     * Compose Framework sends a solid overlay rect for automatic masking
     * We keep track of this rectangle and keep a copy of it to be used in PixelCopy.
     */
    private var composeMaskedRects: List<MaskedArea> = emptyList()

    fun takeScreenshot(uiView: UIView, function: (Bitmap?) -> Unit) {
        // Stored before the checks below, and read by mask when a copy completes, so it always
        // holds the list from the latest call.
        composeMaskedRects = uiView.maskedAreas.toList()
        // A missing container view returns without invoking the callback, unlike the size check
        // below, which answers null.
        val view = uiView.containerView ?: return
        if (view.width <= 0 || view.height <= 0) {
            DTLogger.tracking("Record: no view or no size with view=$view and ${view.width}x${view.height}")
            function(null)
            return
        }
        getRootBitmap(uiView, function)
    }

    private fun getRootBitmap(uiView: UIView, function: (Bitmap?) -> Unit) {
        val view = uiView.containerView ?: return

        view.post {
            try {
                // Sized to the root view, since the full window is copied and cut later for
                // partial screenshots.
                val bitmap = Bitmap.createBitmap(view.rootView.width, view.rootView.height, Bitmap.Config.ARGB_8888)
                val window = uiView.containerWindow ?: view.getWindow()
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
                        // Equal to its root view means the container covers the window, so no
                        // cropping is needed.
                        val resultBitmap = if (view == view.rootView) {
                            takeFullScreenshot(view, bitmap)
                        } else {
                            takePartialScreenshot(view, bitmap)
                        }
                        DebugBitmapHelper.saveBitmap(view, resultBitmap)
                        DebugOverlay.showDebugOverlay(uiView, resultBitmap)
                        function(resultBitmap)
                    },
                    Handler(
                        Looper.getMainLooper()
                    )
                )
            } catch (e: Exception) {
                DTLogger.error("Error trying to get root bitmap: $e")
            }
        }
    }

    private fun takeFullScreenshot(view: View, rootBitmap: Bitmap): Bitmap {
        occlusionHandler.updateViews(view.rootView)
        return mask(view, rootBitmap)
    }

    private fun takePartialScreenshot(view: View, rootBitmap: Bitmap): Bitmap? {
        occlusionHandler.refreshViews(view.rootView)
        // When validation fails, no masking or cropping is done and the callback receives null.
        return if (!screenshotValidator.validate(view)) {
            DTLogger.info("Track: partial screenshot will be null")
            null
        } else {
            getPartialBitmap(view, rootBitmap)
        }
    }

    private fun mask(view: View, bitmap: Bitmap): Bitmap {
        // Elapsed realtime in nanoseconds measures the whole masking pass, view masking plus
        // Compose masking.
        val totalTimeStart = SystemClock.elapsedRealtimeNanos()
        val canvas = Canvas(bitmap)
        maskingHandler.mask(view, canvas, bitmap)

        // Compose area masking is applied only when findComposeViews reports Compose views under
        // this view.
        val composeViews = view.findComposeViews()
        if (composeViews.isNotEmpty()) {
            composeMaskingHandler.mask(composeMaskedRects, canvas, bitmap)
        }

        // The nanosecond delta is divided to milliseconds; for example, 2,500,000 ns is logged as
        // 2.50 ms.
        DTLogger.info(
            "Occlusion TOTAL masking (PixelCopy): %.2f ms".format(
                (SystemClock.elapsedRealtimeNanos() - totalTimeStart) / NANOSECONDS_PER_MILLISECOND
            )
        )
        return bitmap
    }

    /**
     * Masks and crops the root copy to viewRect, then copies each visible rectangle's piece into a
     * fresh bitmap at the same position. Parts of the view outside every visible rectangle keep
     * the new bitmap's initial pixels.
     */
    private fun getPartialBitmap(view: View, rootBitmap: Bitmap): Bitmap? {
        // UNCROPED START
        val viewFramesResult = occlusionHandler.getViewFrames(view)

        val visibleRectangles = viewFramesResult.first.rectangles
        val viewRect = viewFramesResult.second

        // A crop with zero or negative size ends the partial screenshot with null.
        val uncroppedBitmap = getPartialBitmapUnCropped(view, viewRect, rootBitmap) ?: return null

        // UNCROPED END

        val croppedResultBitmap = Bitmap.createBitmap(viewRect.width(), viewRect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(croppedResultBitmap)

        // The same x and y are used to read from the uncropped bitmap and to draw into the result,
        // so each piece stays in place.
        visibleRectangles.forEach { visibleRectangle ->
            val bitmapSize =
                BitmapSize.from(visibleRectangle, viewRect, croppedResultBitmap, uncroppedBitmap)
            val width: Int = bitmapSize.width
            val height: Int = bitmapSize.height

            if (width > 0 && height > 0) {
                try {
                    val croppedBitmap =
                        Bitmap.createBitmap(uncroppedBitmap, bitmapSize.x, bitmapSize.y, width, height)
                    canvas.drawBitmap(
                        croppedBitmap,
                        bitmapSize.x.toFloat(),
                        bitmapSize.y.toFloat(),
                        null
                    )
                } catch (e: Exception) {
                    // A failure on one rectangle is logged, and the remaining rectangles are still
                    // drawn.
                    DTLogger.error(e.stackTraceToString())
                }
            } else {
                DTLogger.tracking("Record: invalid size $width" + "x" + "$height")
            }
        }

        return croppedResultBitmap
    }

    private fun getPartialBitmapUnCropped(view: View, viewRect: Rect, rootBitmap: Bitmap): Bitmap? =
        view.rootView.let {
            // The whole root copy is masked in place before cutting, using the root view so the
            // masking pass covers the full window.
            val maskedBitmap = mask(it, rootBitmap)
            drawPartialBitmapUnCropped(maskedBitmap, viewRect)
        }

    private fun drawPartialBitmapUnCropped(
        rootBitmap: Bitmap,
        viewRect: Rect
    ): Bitmap? {

        // Width comes from the rect's edges; for example, left 100 and right 400 give offset 100
        // and width 300 before the bounds calculation.
        val (offsetX, width) = calculateBoundsInScreen(
            viewRect.left,
            viewRect.right - viewRect.left,
            rootBitmap.width
        )
        val (offsetY, height) = calculateBoundsInScreen(
            viewRect.top,
            viewRect.bottom - viewRect.top,
            rootBitmap.height
        )

        // Bitmap.createBitmap rejects zero or negative sizes, so such bounds return null.
        if (width <= 0 || height <= 0) {
            DTLogger.tracking("Record: invalid size $width" + "x" + "$height")
            return null
        }

        return Bitmap.createBitmap(rootBitmap, offsetX, offsetY, width, height)
    }

    companion object {
        private const val NANOSECONDS_PER_MILLISECOND = 1_000_000.0 // 1 millisecond = 1,000,000 nanoseconds
    }
}
