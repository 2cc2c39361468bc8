/*
 * Runnable that turns a metering point into a focus rectangle in the camera's coordinate space and
 * applies it under the manager's lock. It either triggers autofocus or writes the rectangle into
 * the camera parameters, depending on autoFocusEnabled. It does nothing if there is no camera or a
 * focus is already running.
 */
package ixrerex.core

import android.graphics.Rect
import com.ixrerex.commons.camera.Camera1Manager
import com.ixrerex.commons.camera.MeteringPoint
import com.ixrerex.commons.log.Log

class FocusAreaTask(
    val manager: Camera1Manager,
    val meteringPoint: MeteringPoint,
) : Runnable {
    override fun run() {
        val displayWidth = manager.previewView?.width ?: 0
        val displayHeight = manager.previewView?.height ?: 0

        var x = meteringPoint.x
        var y = meteringPoint.y
        // Width and height are halved so that x and y act as the center of the area.
        var w = meteringPoint.width / 2f
        var h = meteringPoint.height / 2f

        // Normalized points are given as 0..1 fractions, so they are scaled to preview pixels
        // first.
        if (meteringPoint.isNormalized) {
            x *= displayWidth
            y *= displayHeight
            w *= displayWidth
            h *= displayHeight
        }

        // map the focus area to the camera's -1000..1000 coordinate space
        val xMin = (((x - w) / displayWidth) * 2000 - 1000).toInt()
        // Example: on a 1000-pixel-wide preview with x=500 and w=100,
        // xMin=(400/1000)*2000-1000=-200 and xMax=200.
        val xMax = (((x + w) / displayWidth) * 2000 - 1000).toInt()
        val yMin = (((y - h) / displayHeight) * 2000 - 1000).toInt()
        val yMax = (((y + h) / displayHeight) * 2000 - 1000).toInt()

        synchronized(manager.lock) {
            try {
                val cameraLocal = manager.camera ?: return

                // The focusing flag is set here and stops a second focus request from overlapping
                // a running one.
                if (manager.focusing) {
                    return
                }

                // With autofocus on, the computed rectangle is not used; only the autofocus
                // callback runs.
                if (manager.autoFocusEnabled) {
                    manager.focusing = true
                    cameraLocal.autoFocus(manager.autoFocusCallback)
                } else {
                    val params = cameraLocal.parameters
                    manager.addAreas(params, Rect(xMin, yMin, xMax, yMax))
                    cameraLocal.parameters = params
                }
            } catch (e: Exception) {
                // Camera errors are logged and swallowed, so a failed focus request never reaches
                // the posting thread.
                Log.printStackTrace(e)
            }
        }
    }
}
