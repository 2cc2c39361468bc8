package eu.wellevex.sdklite.video.domain

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size

/**
 * Exposes the platform Camera directly; getCamera() throws when none is open.
 */
interface INativeCamera {

    fun getRotationDegrees(): Int

    fun getPreviewSize(): Size

    fun getCamera(): Camera

    fun getCamera(cameraSide: CameraSide): Camera?
}
