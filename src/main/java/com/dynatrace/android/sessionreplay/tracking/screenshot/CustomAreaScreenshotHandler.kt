/*
 * Produces a bitmap of a caller-given rectangle in one of two ways. takeScreenshot draws the
 * container view synchronously and crops the result. takePixelCopyScreenshot posts work to the
 * view's queue, copies the window's pixels with PixelCopy and answers through a callback. Both
 * first clip the requested rectangle to the rectangle from getScreenRect with
 * calculateIntersection, so the copied region never starts left of or above the origin. Both end
 * in null when something fails.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.PixelCopy
import android.view.WindowManager
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugBitmapHelper
import com.dynatrace.android.sessionreplay.tracking.helpers.DebugOverlay
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer

internal class CustomAreaScreenshotHandler {
    fun takeScreenshot(rootContainer: UIContainer, rect: Rect): Bitmap? {
        val rootView = rootContainer.containerView ?: run {
            DTLogger.error("Can't take screenshot for custom event -> RootView null")
            return null
        }

        // Any exception here returns null. That includes createBitmap rejecting an empty crop or a
        // crop that reaches past the drawn root bitmap.
        return try {
            val rootBitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
            rootView.draw(Canvas(rootBitmap))

            val context = rootView.context
            val screenRect = getScreenRect(context)
            // Example: a rect of (-10, 50, 2000, 300) on a 1080x2400 screen becomes (0, 50, 1080,
            // 300), which is a 1080x250 crop.
            val intersectArea = calculateIntersection(rect, screenRect)

            val newBitmap = Bitmap.createBitmap(
                rootBitmap,
                intersectArea.left,
                intersectArea.top,
                intersectArea.width(),
                intersectArea.height(),
            )

            DebugBitmapHelper.saveBitmap(rootView, newBitmap)
            DebugOverlay.showDebugOverlay(rootContainer, newBitmap)
            DTLogger.info("Screenshot done!")
            return newBitmap
        } catch (e: Exception) {
            DTLogger.error("Error trying to take custom screenshot: $e")
            null
        }
    }

    /**
     * The callback is always invoked exactly once: null on a missing view or window, on an
     * exception or on a failed copy, otherwise the bitmap from PixelCopy.
     */
    fun takePixelCopyScreenshot(rootContainer: UIContainer, rect: Rect, onScreenshot: (screenshot: Bitmap?) -> Unit) {
        val rootView = rootContainer.containerView
        val window = rootContainer.containerWindow
        if (rootView == null || window == null) {
            DTLogger.error("Can't take screenshot for custom event -> RootView or Window is null")
            onScreenshot(null)
            return
        }

        // Posting defers the capture to the view's message queue, so this method returns before
        // the callback is invoked.
        rootView.post {
            try {
                val rootViewContext = rootView.context

                val screenRect = getScreenRect(rootViewContext)
                val intersectArea = calculateIntersection(rect, screenRect)

                // The destination has exactly the clipped rectangle's size, so PixelCopy copies
                // without scaling. The result is delivered on rootView's handler.
                val bitmap = Bitmap.createBitmap(intersectArea.width(), intersectArea.height(), Bitmap.Config.ARGB_8888)
                // A failed copy answers null rather than the empty bitmap.
                PixelCopy.request(window, intersectArea, bitmap, { copyResult ->
                    if (copyResult != PixelCopy.SUCCESS) {
                        DTLogger.error("PixelCopy Screenshot failed with result $copyResult")
                        onScreenshot(null)
                        return@request
                    }
                    DebugBitmapHelper.saveBitmap(rootView, bitmap)
                    DebugOverlay.showDebugOverlay(rootContainer, bitmap)
                    DTLogger.info("PixelCopy Screenshot done!")
                    onScreenshot(bitmap)
                }, rootView.handler)
            } catch (e: Exception) {
                DTLogger.error("Error trying to take custom screenshot: $e")
                onScreenshot(null)
            }
        }
    }

    /**
     * Each edge is clamped independently. A rectangle lying wholly off screen therefore gets a
     * non-positive width or height, which makes the caller's createBitmap throw and the caller
     * answer null.
     */
    private fun calculateIntersection(customRect: Rect, screenRect: Rect): Rect {
        val left = customRect.left.coerceAtLeast(screenRect.left)
        val top = customRect.top.coerceAtLeast(screenRect.top)
        val right = customRect.right.coerceAtMost(screenRect.right)
        val bottom = customRect.bottom.coerceAtMost(screenRect.bottom)

        return Rect(left, top, right, bottom)
    }

    @Suppress("DEPRECATION")
    private fun getScreenRect(context: Context): Rect {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Up to Android 10, the display's real metrics are used, which include the system bar
        // areas. Later versions use the bounds of the current window. In both cases the rectangle
        // starts at (0, 0).
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val display = windowManager.defaultDisplay
            val size = DisplayMetrics().apply { display.getRealMetrics(this) }
            Rect(0, 0, size.widthPixels, size.heightPixels)
        } else {
            val windowMetrics = windowManager.currentWindowMetrics
            Rect(0, 0, windowMetrics.bounds.width(), windowMetrics.bounds.height())
        }
    }
}
