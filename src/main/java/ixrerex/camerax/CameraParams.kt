/*
 * Declares a CameraX preview effect that sends surfaces to a CameraSurfaceRenderer on that
 * renderer's executor and logs effect errors.
 */
package ixrerex.camerax

import androidx.camera.core.CameraEffect

class CameraParams(
    val cameraXProcessor: CameraSurfaceRenderer,
    errorListener: ErrorLogConsumer
) : CameraEffect(CameraEffect.PREVIEW, cameraXProcessor.executor, cameraXProcessor, errorListener) {

    constructor() : this(CameraSurfaceRenderer(), ErrorLogConsumer())

    val effect: CameraParams = this

}
