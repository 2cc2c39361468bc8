/*
 * Installs itself as the TextureView's only surface texture listener and forwards each callback to
 * the listener the caller set. In shader mode each new surface is handed to the renderer on the
 * renderer's executor, and the caller sees the renderer's surface texture from then on; otherwise
 * the view's own texture is passed through.
 */
package ixrerex.core

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.camera.renderer.opengl.ShaderProvider

/**
 * When [shouldUseShader] is set, output is rendered by [ShaderCameraRenderer] onto this view's surface and the
 * external listener receives the renderer's surface texture instead of this view's.
 */
internal class ShaderTextureView(context: Context) : TextureView(context),
    TextureView.SurfaceTextureListener {

    /**
     * In shader mode a new instance replaces this one each time a surface becomes available, so
     * setShader and setFrameSize reach only the instance current at the time they are called.
     */
    private var renderer = ShaderCameraRenderer()
    /**
     * Assigned on the renderer's executor after the external listener has been called, so it stays
     * null until the first shader-mode available or size callback has run there, and updates
     * forward nothing until then.
     */
    private var externalSurfaceTexture: SurfaceTexture? = null
    private var externalListener: SurfaceTextureListener? = null
    var shouldUseShader: Boolean = false

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        if (shouldUseShader) {
            renderer.executor.execute {
                renderer.registerOutputSurface(Surface(surface))
                val surfaceTexture = renderer.createSurfaceTexture(width, height)
                externalListener?.onSurfaceTextureSizeChanged(surfaceTexture, width, height)
                externalSurfaceTexture = surfaceTexture
            }
        } else {
            externalListener?.onSurfaceTextureSizeChanged(surface, width, height)
        }
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (shouldUseShader) {
            externalSurfaceTexture?.also {
                externalListener?.onSurfaceTextureUpdated(it)
            }
        } else {
            externalListener?.onSurfaceTextureUpdated(surface)
        }
    }

    /**
     * In shader mode the result comes from the external listener for the renderer's texture, or is
     * false when either of them is null.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return if (shouldUseShader) {
            renderer.release()
            externalSurfaceTexture?.let {
                externalListener?.onSurfaceTextureDestroyed(it)
            } ?: false
        } else {
            externalListener?.onSurfaceTextureDestroyed(surface) ?: false
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (shouldUseShader) {
            renderer.release()
            renderer = ShaderCameraRenderer()
            renderer.executor.execute {
                renderer.registerOutputSurface(Surface(surface))
                val surfaceTexture = renderer.createSurfaceTexture(width, height)
                externalListener?.onSurfaceTextureAvailable(surfaceTexture, width, height)
                externalSurfaceTexture = surfaceTexture
            }
        } else {
            externalListener?.onSurfaceTextureAvailable(surface, width, height)
        }
    }

    fun setFrameSize(size: Size) {
        renderer.setFrameSize(size)
    }

    fun setShader(shaderProvider: ShaderProvider) {
        renderer.setShader(shaderProvider)
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        externalListener = listener
        // Registering this view instead of the caller's listener is what routes every callback
        // through the shader checks above.
        super.setSurfaceTextureListener(this)
    }
}
