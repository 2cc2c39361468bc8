/*
 * Routes a screenshot request for a tracked UI container to the matching capture handler and
 * delivers the bitmap through a callback. takeScreenshot picks the classic-view or Compose path by
 * the container's type. Each path uses either a PixelCopy handler, which receives the callback, or
 * a UI handler, whose returned bitmap is passed to the callback directly. takeScreenshotDelayed
 * runs the same dispatch later by posting it on the container's view.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Bitmap
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer
import com.dynatrace.android.sessionreplay.tracking.model.UIView

/**
 * This constant is canUsePixelcopy's only result, so while it is false the PixelCopy handlers are
 * never reached.
 */
private const val PIXELCOPY_ENABLED = false

class ScreenshotHandler(
    private val pixelCopyScreenshotHandler: PixelCopyScreenshotHandler,
    private val pixelCopyComposeScreenshotHandler: PixelCopyComposeScreenshotHandler,
    private val uiScreenshotHandler: UIScreenshotHandler,
    private val uiComposeScreenshotHandler: UIComposeScreenshotHandler
) {
    /**
     * A container that is neither a UIView nor a UIComposeView is skipped, and the callback never
     * runs.
     */
    fun takeScreenshot(uiContainer: UIContainer, onScreenshot: (Bitmap?) -> Unit) {
        if (uiContainer is UIView) {
            takeViewScreenshot(uiContainer, onScreenshot)
        } else if (uiContainer is UIComposeView) {
            takeComposeScreenshot(uiContainer, onScreenshot)
        }
    }

    fun takeScreenshotDelayed(
        uiContainer: UIContainer,
        delay: Long,
        onScreenshot: (Bitmap?) -> Unit
    ) {
        // Without a container view there is nothing to post on, so the callback gets null at once
        // instead.
        uiContainer.containerView?.let {
            it.postDelayed(
                {
                    takeScreenshot(uiContainer, onScreenshot)
                },
                delay
            )
        } ?: onScreenshot(null)
    }

    private fun takeViewScreenshot(uiView: UIView, onScreenshot: (Bitmap?) -> Unit) {
        if (canUsePixelcopy()) {
            pixelCopyScreenshotHandler.takeScreenshot(uiView, onScreenshot)
        } else {
            onScreenshot(uiScreenshotHandler.takeScreenshot(uiView))
        }
    }

    private fun takeComposeScreenshot(uiComposeView: UIComposeView, onScreenshot: (Bitmap?) -> Unit) {
        if (canUsePixelcopy()) {
            pixelCopyComposeScreenshotHandler.takeScreenshot(uiComposeView, onScreenshot)
        } else {
            onScreenshot(uiComposeScreenshotHandler.takeScreenshot(uiComposeView))
        }
    }

    private fun canUsePixelcopy(): Boolean {
        return PIXELCOPY_ENABLED
    }
}
