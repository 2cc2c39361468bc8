/*
 * Converts the domain CameraSide into the integer facing constant of the android.hardware.Camera
 * CameraInfo API.
 */
package eu.wellevex.sdklite.video.simulatemodules.camera.model

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class CameraSideMapper : Mapper<CameraSide, Int>() {

    override fun map(model: CameraSide): Int =
        when (model) {
            CameraSide.FRONT -> Camera.CameraInfo.CAMERA_FACING_FRONT
            CameraSide.BACK -> Camera.CameraInfo.CAMERA_FACING_BACK
        }

    override fun inverseMap(model: Int): CameraSide = TODO("not implemented")

}
