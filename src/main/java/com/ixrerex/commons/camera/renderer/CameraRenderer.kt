/*
 * Takes camera frames from a registered SurfaceTexture and draws them through an OpenGlRenderer
 * into a registered output Surface, all on one HandlerThread named "CameraRenderer". The
 * constructor starts that thread and queues GL initialization. The texture's frame listener is
 * bound to the same handler, so each frame is latched, its transform is read, and it is rendered
 * with the current callback. enableShader and setShader post their GL work there, while the
 * surface register calls must be made on that thread, which checkThread enforces.
 */
package com.ixrerex.commons.camera.renderer

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.camera.renderer.opengl.OpenGlRenderer
import com.ixrerex.commons.camera.renderer.opengl.ShaderProvider
import com.ixrerex.commons.camera.renderer.utils.DefaultOpenGLInterface
import com.ixrerex.commons.camera.renderer.utils.OpenGLInterface
import com.ixrerex.commons.log.Log
import com.ixrerex.core.ServiceLocator
import java.util.concurrent.ExecutorService
import ixrerex.core.DynamicRange
import ixrerex.core.HandlerExecutorService
import ixrerex.core.ShaderProgram
import ixrerex.core.ShaderType

abstract class CameraRenderer : SurfaceTexture.OnFrameAvailableListener {
    /**
     * checkThread compares against this name, so renaming it breaks every thread check.
     */
    private val renderThread = HandlerThread("CameraRenderer")
    private val handler: Handler
    val executor: ExecutorService
    private val glRenderer = OpenGlRenderer()
    private var inputSurfaceTexture: SurfaceTexture? = null
    private var outputSurface: Surface? = null
    private var enabled = false
    private var released = false
    /**
     * Set when enabling a program throws; while it is true, onFrameAvailable skips drawing until
     * enableShader(false) clears it.
     */
    private var shaderEnabling = false
    private var shaderProvider: ShaderProvider? = null
    private var renderCallback: ((ShaderProgram) -> Unit)? = null
    val textureName: Int
        get() = glRenderer.textureName

    private val transformMatrix = FloatArray(16)

    open val renderTransform: FloatArray
        get() = transformMatrix

    /**
     * Read only when a shader is being enabled, to set the program's resolution, so set it before
     * calling enableShader.
     */
    var frameSize = Size(1080, 1920)
    val isReleased: Boolean
        get() = released

    init {
        renderThread.start()
        handler = Handler(renderThread.looper)
        // Queued at construction so that GL setup runs on the render thread ahead of work
        // submitted later; a failure is only logged.
        executor = HandlerExecutorService(handler).apply {
            execute {
                try {
                    glRenderer.init(DynamicRange.SDR)
                } catch (e: Exception) {
                    Log.printStackTrace(e)
                }
            }
        }
    }

    /**
     * The lock only guards the posting step; the body runs later on the render thread, in the
     * order the calls were posted.
     */
    @Synchronized
    fun enableShader(
        enable: Boolean,
        onEnable: ((ShaderProgram) -> Unit)?,
        onRender: ((ShaderProgram) -> Unit)?
    ) {
        handler.post {
            renderCallback = onRender
            if (shaderEnabling && !enable) {
                shaderEnabling = false
            }
            if (enable != enabled) {
                enabled = enable
                try {
                    ServiceLocator.getServiceImplementation(OpenGLInterface::class.java) {
                        DefaultOpenGLInterface()
                    }.onEnableShader()
                    // When enabling, defaults of scale 2, the frameSize resolution, strength 1 and
                    // 3 iterations are applied before onEnable can override them.
                    glRenderer.enableProgram(enable) { shaderProgram: ShaderProgram ->
                        if (enable) {
                            shaderProgram.setScale(2f)
                            shaderProgram.setResolution(frameSize.width, frameSize.height)
                            shaderProgram.setStrength(1f)
                            shaderProgram.setIterations(3)
                            onEnable?.invoke(shaderProgram)
                        }
                    }
                } catch (e: Exception) {
                    Log.printStackTrace(e)
                    // enabled was already set, so a failed enable leaves it true and blocks
                    // drawing through shaderEnabling.
                    shaderEnabling = enable
                }
            }
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        try {
            // Throws IllegalStateException off the render thread; that exception is caught and
            // logged below, so the frame is dropped.
            checkThread()
            if (released) return
            surfaceTexture.updateTexImage()
            surfaceTexture.getTransformMatrix(transformMatrix)
            if (!shaderEnabling) outputSurface?.let {
                glRenderer.render(
                    surfaceTexture.timestamp,
                    renderTransform,
                    it,
                    renderCallback
                )
            }
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }
    }

    fun registerInputSurface(surfaceTexture: SurfaceTexture) {
        try {
            checkThread()
            // Any previous texture is released, not just detached, so the renderer owns every
            // texture registered with it.
            unregisterInputSurface()
            this.inputSurfaceTexture = surfaceTexture
            // Passing handler delivers onFrameAvailable on the render thread, which checkThread
            // there requires.
            surfaceTexture.setOnFrameAvailableListener(this, handler)
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }
    }

    fun unregisterInputSurface() {
        inputSurfaceTexture?.apply {
            setOnFrameAvailableListener(null)
            release()
        }
        inputSurfaceTexture = null
    }

    fun registerOutputSurface(surface: Surface) {
        try {
            checkThread()
            unregisterOutputSurface()
            this.outputSurface = surface
            glRenderer.registerOutputSurface(surface)
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }
    }

    fun unregisterOutputSurface(): Unit? =
        try {
            outputSurface?.let {
                // The field is cleared before unregistering, so a throwing unregister leaves no
                // stale surface; the function returns null when no surface was set.
                outputSurface = null
                glRenderer.unregisterOutputSurface(it)
            }
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }

    fun release() {
        // Running on the render thread lets releaseInternal pass checkThread and run after work
        // that is already queued.
        executor.execute {
            releaseInternal()
        }
    }

    open fun releaseInternal() {
        if (released) return
        try {
            checkThread()
            unregisterInputSurface()
            unregisterOutputSurface()
            glRenderer.release()
        } catch (exception: Exception) {
            Log.printStackTrace(exception)
        }
        // The thread stops and pending callbacks are dropped; released then turns later frames and
        // repeated releases into no-ops.
        renderThread.quitSafely()
        executor.shutdown()
        handler.removeCallbacksAndMessages(null)
        released = true
    }

    fun setShader(shaderProvider: ShaderProvider) {
        // An equal provider is skipped; the field updates on the caller's thread, and the GL
        // change runs on the render thread.
        if (this.shaderProvider == shaderProvider) return
        this.shaderProvider = shaderProvider
        handler.post {
            try {
                glRenderer.setShader(DynamicRange.SDR, mapOf(ShaderType.DEFAULT to shaderProvider))
            } catch (e: java.lang.Exception) {
                Log.printStackTrace(e)
            }
        }
    }

    // Surface and frame handling must run on the renderer's own thread
    private fun checkThread() {
        check("CameraRenderer" == Thread.currentThread().name) {}
    }
}
