/*
 * Exposes the two SurfaceView targets for full-size and picture-in-picture video.
 */
package eu.wellevex.sdklite.video.lite

import android.view.SurfaceView

interface IVideoSurfaces {

    val fullVideo: SurfaceView

    val pipVideo: SurfaceView
}
