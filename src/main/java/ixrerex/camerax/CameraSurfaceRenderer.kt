/*
 * Connects CameraX surface processing to the shared renderer: the camera writes into a
 * SurfaceTexture built on the renderer's texture, and the renderer draws into the SurfaceOutput
 * that CameraX supplies. Each surface is registered with the base renderer and unregistered when
 * CameraX reports it is no longer used. Releasing the renderer frees the input surface and closes
 * the current output.
 */
package ixrerex.camerax

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceProcessor
import androidx.camera.core.SurfaceRequest
import com.ixrerex.commons.camera.renderer.CameraRenderer

class CameraSurfaceRenderer : CameraRenderer(), SurfaceProcessor {

    private var inputSurface: Surface? = null
    private var outputSurface: SurfaceOutput? = null
    private val renderTransform = FloatArray(16)

    /**
     * Writes the output's transform, combined with the base renderer's matrix, into one reused
     * array; with no output yet, the array is returned as it was last filled.
     */
    override fun getRenderTransform(): FloatArray {
        outputSurface?.updateTransformMatrix(
            renderTransform,
            super.getRenderTransform()
        )

        return renderTransform
    }

    override fun onInputSurface(surfaceRequest: SurfaceRequest) {
        val surfaceTexture = SurfaceTexture(getTextureName())
        surfaceTexture.setDefaultBufferSize(
            surfaceRequest.resolution.width,
            surfaceRequest.resolution.height,
        )
        val surface = Surface(surfaceTexture)
        inputSurface = surface
        // Once CameraX stops using the surface, this callback runs on the renderer's executor to
        // unregister the input and free the surface.
        surfaceRequest.provideSurface(surface, getExecutor()) {
            unregisterInputSurface()
            surface.release()
        }
        registerInputSurface(surfaceTexture)
    }

    override fun onOutputSurface(surfaceOutput: SurfaceOutput) {
        // After release no surface may be registered, so a late output is closed at once and never
        // stored.
        if (isReleased) {
            surfaceOutput.close()
            return
        }

        val surface = surfaceOutput.getSurface(getExecutor()) {
            surfaceOutput.close()
            // A newer output may already have replaced this one, so only the current output is
            // unregistered and cleared.
            if (outputSurface === surfaceOutput) {
                unregisterOutputSurface()
                outputSurface = null
            }
        }
        registerOutputSurface(surface)

        outputSurface = surfaceOutput
    }

    override fun releaseInternal() {
        inputSurface?.release()
        inputSurface = null

        outputSurface?.close()

        super.releaseInternal()
    }
}
