/*
 * Implements IScreen on top of the default display; both values are read again on every call, so
 * they follow rotation changes.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.graphics.Point
import android.view.Surface
import android.view.WindowManager

import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.Size

/**
 * The display's current rotation in degrees and its real size in pixels.
 */
@Suppress("DEPRECATION")
class ScreenImp(private val windowManager: WindowManager) : IScreen {

    /**
     * Maps the Surface rotation constants to degrees; ROTATION_0 and any other value give 0.
     */
    override fun getRotationDegrees(): Int = when (windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    override val size: Size
        get() {
            val point = Point()
            // The real size includes system bars, and the width and height swap when the screen
            // rotates.
            windowManager.defaultDisplay.getRealSize(point)
            return Size(point.x, point.y)
        }
}
