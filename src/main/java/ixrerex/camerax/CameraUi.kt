/*
 * View contract in which attachViews is given the caller's addView callback, so implementations
 * add their views through the caller.
 */
package ixrerex.camerax

import android.content.Context
import android.view.View

/**
 * The views that show the camera: the preview, and a still of it shown while the camera switches.
 */
interface CameraUi {
    fun attachViews(context: Context, addView: (View) -> Unit)

    fun captureSnapshot()

    fun scheduleClear()
}
