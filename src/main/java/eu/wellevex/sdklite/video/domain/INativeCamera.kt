package eu.wellevex.sdklite.video.domain

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size

/**
 * Exposes the platform Camera directly; camera is nullable when none is open.
 */
internal interface INativeCamera {

    val rotationDegrees: Int

    val previewSize: Size

    val camera: Camera?

    fun getCamera(cameraSide: CameraSide): Camera?
}
