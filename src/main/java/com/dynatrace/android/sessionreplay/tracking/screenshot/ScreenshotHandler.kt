package com.dynatrace.android.sessionreplay.tracking.screenshot

import android.graphics.Bitmap
import android.graphics.Rect
import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder
import com.dynatrace.android.sessionreplay.tracking.helpers.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer
import com.dynatrace.android.sessionreplay.tracking.model.UIView

/**
 * Manages the configuration and coordination for capturing various types of screenshots within the app.
 *
 * @property configHolder Holds the configuration settings for tracking.
 * @property pixelCopyNativeScreenshotHandler Handler for taking screenshots using PixelCopy on native views.
 * @property pixelCopyComposeScreenshotHandler Handler for taking screenshots using PixelCopy on compose views.
 * @property nativeScreenshotHandler Handler for taking screenshots on native views.
 * @property composeScreenshotHandler Handler for taking screenshots on compose views.
 * @property customAreaScreenshotHandler Handler for taking screenshots of custom screen areas.
 */
internal class ScreenshotHandler(
    private val configHolder: TrackingConfigurationHolder,
    private val pixelCopyNativeScreenshotHandler: PixelCopyNativeScreenshotHandler,
    private val pixelCopyComposeScreenshotHandler: PixelCopyComposeScreenshotHandler,
    private val nativeScreenshotHandler: NativeScreenshotHandler,
    private val composeScreenshotHandler: ComposeScreenshotHandler,
    private val customAreaScreenshotHandler: CustomAreaScreenshotHandler
) {

    /**
     * Checks if color masking is enabled.
     *
     * @return `true` if color masking is enabled, `false` otherwise.
     */
    fun isColorMaskingEnabled() = configHolder.isColorMaskingEnabled


    /**
     * Takes a screenshot of the provided UI container and returns the result via a callback.
     *
     * @param uiContainer The UI container to capture.
     * @param onScreenshot A callback function to handle the resulting screenshot.
     */
    fun takeScreenshot(uiContainer: UIContainer, onScreenshot: (Bitmap?) -> Unit) {
        // Containers of any other type are ignored and the callback is never called.
        if(uiContainer is UIView) {
            takeViewScreenshot(addMasking(uiContainer), onScreenshot)
        } else if (uiContainer is UIComposeView) {
            takeComposeScreenshot(addMasking(uiContainer), onScreenshot)
        }
    }

    /**
     * Takes a delayed screenshot of the provided UI container after a specified delay and returns the result via a callback.
     *
     * @param uiContainer The UI container to capture.
     * @param delay The delay in milliseconds before taking the screenshot.
     * @param onScreenshot A callback function to handle the resulting screenshot.
     */
    fun takeScreenshotDelayed(
        uiContainer: UIContainer,
        delay: Long,
        onScreenshot: (Bitmap?) -> Unit
    ) {
        // The delay runs on the container view's queue, so without a view there is nothing to post
        // to and null is returned at once.
        val view = uiContainer.containerView

        if (view != null) {
            view.postDelayed(


                { takeScreenshot(uiContainer, onScreenshot) }, delay)
            return
        }

        onScreenshot(null)
    }

    /**
     * Takes a screenshot of a custom area within the provided root container and returns the result via a callback.
     *
     * @param rootContainer The root container to capture.
     * @param area The rectangular area to capture.
     * @param onScreenshot A callback function to handle the resulting screenshot.
     */
    fun takeAreaScreenshot(
        rootContainer: UIContainer,
        area: Rect,
        onScreenshot: (Bitmap?) -> Unit
    ) {
        if (canUsePixelcopy()) {
            // Each increment is matched by the decrement inside the callback, so tests wait until
            // the asynchronous copy has answered. Paths where the handler returns without calling
            // back leave the counter raised.
            DynatraceTestIdlingResource.increment("ScreenshotHandler: takeAreaScreenshot")

            customAreaScreenshotHandler.takePixelCopyScreenshot(rootContainer, area) {
                onScreenshot(it)
                DynatraceTestIdlingResource.decrement("ScreenshotHandler: takeAreaScreenshot lambda")
            }
            return
        }
        // The non-PixelCopy path is synchronous and answers the caller on the spot.
        onScreenshot(customAreaScreenshotHandler.takeScreenshot(rootContainer, area))
    }

    private fun takeViewScreenshot(
        uiView: UIView,
        onScreenshot: (Bitmap?) -> Unit
    ) {
        if (canUsePixelcopy()) {
            DynatraceTestIdlingResource.increment("ScreenshotHandler: takeViewScreenshot")

            // The increment comes before the call, so the counter is already raised by the time
            // the callback can run.
            pixelCopyNativeScreenshotHandler.takeScreenshot(uiView) {
                onScreenshot(it)
                DynatraceTestIdlingResource.decrement("ScreenshotHandler: takeViewScreenshot lambda")
            }
            return
        }
        onScreenshot(nativeScreenshotHandler.takeScreenshot(uiView))
    }

    private fun takeComposeScreenshot(
        uiComposeView: UIComposeView,
        onScreenshot: (Bitmap?) -> Unit
    ) {
        if (canUsePixelcopy()) {
            DynatraceTestIdlingResource.increment("ScreenshotHandler: takeComposeScreenshot")

            pixelCopyComposeScreenshotHandler.takeScreenshot(uiComposeView) {
                onScreenshot(it)
                DynatraceTestIdlingResource.decrement("ScreenshotHandler: takeComposeScreenshot lambda")
            }
            return
        }

        // Synchronous fallback used when PixelCopy is disabled in the configuration.
        onScreenshot(composeScreenshotHandler.takeScreenshot(uiComposeView))
    }

    private fun canUsePixelcopy() =
        configHolder.isPixelCopyEnabled

    /**
     * Rebuilds the container with the current Compose masked areas from the configuration,
     * replacing whatever areas it held. The cast relies on each caller asking for the same type it
     * passes in.
     */
    private inline fun <reified T : UIContainer> addMasking(uiContainer: UIContainer): T {
        return if (uiContainer is UIComposeView) {
            UIComposeView(
                uiContainer.metadata,
                uiContainer.view,
                uiContainer.window,
                configHolder.composeMaskingAreasProvider.maskedAreas
            )
        } else {
            UIView(
                uiContainer.containerView,
                uiContainer.containerWindow,
                configHolder.composeMaskingAreasProvider.maskedAreas
            )
        } as T
    }
}
