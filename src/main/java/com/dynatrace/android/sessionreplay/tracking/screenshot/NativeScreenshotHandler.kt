/*
 * Captures a native container view with sensitive content masked. A container that is its own root
 * view is drawn whole. Otherwise the root is drawn and masked, then cropped to the container's
 * on-screen frame. Only the rectangles reported by the occlusion handler are then copied onto a
 * new bitmap of that frame's size. The occlusion handler is updated or refreshed from the root
 * before any frames are read. The Compose masked areas are stored in a field first, because
 * getRootBitmap reads them from there.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.helpers.calculateBoundsInScreen
import com.dynatrace.android.sessionreplay.tracking.helpers.BitmapSize
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugBitmapHelper
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugOverlay
import com.dynatrace.android.sessionreplay.tracking.helpers.OcclusionHandler
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskingHandler
import com.dynatrace.android.sessionreplay.tracking.utils.findComposeViews
import com.dynatrace.android.sessionreplay.tracking.validator.screenshot.ScreenshotValidator

internal class NativeScreenshotHandler(
    private val screenshotValidator: ScreenshotValidator,
    private val occlusionHandler: OcclusionHandler,
    private val nativeMaskingHandler: MaskingHandler<View>,
    private val composeMaskingHandler: MaskingHandler<List<MaskedArea>>,
) {

    private var composeMaskedAreas: List<MaskedArea> = emptyList()

    fun takeScreenshot(uiView: UIView): Bitmap? {
        composeMaskedAreas = uiView.maskedAreas.toList()

        val view = uiView.containerView
        if (view == null || view.width <= 0 || view.height <= 0) {
            DTLogger.tracking("Record: no view or no size with view=${view} and ${view?.width}x${view?.height}")
            return null
        }

        // Full or partial capture is chosen by whether the container equals its root view. The
        // debug hooks then run on the result of either branch, including a null partial result.
        return if (uiView.containerView == uiView.containerView?.rootView) {
            takeFullScreenshot(view)
        } else {
            takePartialScreenshot(view)
        }.apply {
            DebugBitmapHelper.saveBitmap(view, this)
            DebugOverlay.showDebugOverlay(uiView, this)
        }
    }

    private fun takeFullScreenshot(view: View): Bitmap {
        occlusionHandler.updateViews(view.rootView)
        return getRootBitmap(view)
    }

    private fun takePartialScreenshot(view: View): Bitmap? {
        // The occlusion state is refreshed from the root before validation and before
        // getPartialBitmap reads the view frames.
        occlusionHandler.refreshViews(view.rootView)
        if (!screenshotValidator.validate(view)) {
            DTLogger.info("Track: partial screenshot will be null")
            return null
        }
        return getPartialBitmap(view)
    }

    private fun getRootBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        try {
            view.draw(canvas)
        } catch (e: Exception) {
            DTLogger.error("Screenshot: Is not possible to get a screenshot: ${e.localizedMessage}")
        }

        // Only the masking passes are timed, not the draw. For example, 2,500,000 ns elapsed is
        // logged as 2.50 ms.
        var start = SystemClock.elapsedRealtimeNanos()
        nativeMaskingHandler.mask(view, canvas, bitmap)
        // Compose masking is skipped when the drawn hierarchy contains no Compose views, even if
        // masked areas were stored.
        if (view.findComposeViews().isNotEmpty()) {
            composeMaskingHandler.mask(composeMaskedAreas, canvas, bitmap)
        }
        var time = SystemClock.elapsedRealtimeNanos() - start
        DTLogger.info(String.format("Occlusion TOTAL masking: %.2f ms", (time / NANOSECONDS_PER_MILLISECOND)))
        return bitmap
    }

    private fun getPartialBitmap(view: View): Bitmap? {
        val (viewFrames, viewRect) = occlusionHandler.getViewFrames(view)
        val rectangles = viewFrames.rectangles

        // The masked root is drawn and cropped to viewRect first. If that crop is empty, nothing
        // is copied and null is returned.
        val partialBitmapUnCropped = getPartialBitmapUnCropped(view, viewRect) ?: return null
        val bitmap = Bitmap.createBitmap(viewRect.width(), viewRect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        for (rect in rectangles) {
            // BitmapSize.from maps each occlusion rectangle to a region of the cropped bitmap. The
            // region is drawn back at the same x and y, so it keeps its place, and pixels outside
            // every region keep the new bitmap's initial contents.
            val adjustedRect = BitmapSize.from(rect, viewRect, bitmap, partialBitmapUnCropped)

            if (adjustedRect.width > 0 && adjustedRect.height > 0) {
                try {
                    val croppedBitmap = Bitmap.createBitmap(
                        partialBitmapUnCropped,
                        adjustedRect.x,
                        adjustedRect.y,
                        adjustedRect.width,
                        adjustedRect.height,
                    )
                    canvas.drawBitmap(croppedBitmap, adjustedRect.x.toFloat(), adjustedRect.y.toFloat(), null)
                } catch (e: Exception) {
                    DTLogger.error(e.stackTraceToString())
                }
            } else {
                DTLogger.tracking("Record: invalid size ${adjustedRect.width}x${adjustedRect.height}")
            }
        }

        return bitmap
    }

    private fun getPartialBitmapUnCropped(view: View, viewRect: Rect): Bitmap? {
        return drawPartialBitmapUnCropped(getRootBitmap(view.rootView), viewRect)
    }

    private fun drawPartialBitmapUnCropped(rootBitmap: Bitmap, viewRect: Rect): Bitmap? {
        // The size comes from the rectangle's edges, and each axis is resolved against the root
        // bitmap's size. For example, left 100 and right 400 give a width of 300.
        val bounds = calculateBoundsInScreen(viewRect.left, viewRect.right - viewRect.left, rootBitmap.width)
        val (bx, w) = bounds
        val bounds1 = calculateBoundsInScreen(viewRect.top, viewRect.bottom - viewRect.top, rootBitmap.height)
        val (by, h) = bounds1
        // A non-positive size would make createBitmap throw, so null is returned instead.
        if (w <= 0 || h <= 0) {
            DTLogger.tracking("Record: invalid size ${w}x${h}")
            return null
        }

        return Bitmap.createBitmap(rootBitmap, bx, by, w, h)
    }

    companion object {
        private const val NANOSECONDS_PER_MILLISECOND = 1e6
    }
}
