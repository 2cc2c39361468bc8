/*
 * Sets up the process-wide CameraX provider and binds use cases to it. initialize configures
 * CameraX with the Camera2 defaults and a log level that depends on debug mode, then requests the
 * provider future. When that future completes on the main thread, onFutureReady stores the
 * provider in the wrapper and reports success or failure to the caller. bindUseCases depends on
 * that stored provider, so it returns null until initialize has reported true.
 */
package ixrerex.camerax

import android.content.Context
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.UseCase
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.ixrerex.commons.log.Log
import com.ixrerex.core.util.getDeviceUtil

/**
 * Runs only from the future's listener, so get() returns at once. Any failure, including a result
 * of another type, leaves provider null and reports false.
 */
private inline fun onFutureReady(
    wrapper: CameraProviderWrapper,
    future: ListenableFuture<*>,
    crossinline function: (Boolean) -> Unit
    ) {
        val cameraProvider = try {
            future.get() as ProcessCameraProvider?
        } catch (exception: Exception) {
            Log.d("DefaultCameraXProvider", exception)
            null
        }
    wrapper.provider = cameraProvider
    function(cameraProvider != null)
}


class CameraProviderWrapper : CameraProvider {

    var provider: ProcessCameraProvider? = null

    override fun bindUseCases(
        lifecycleOwner: CameraLifecycleOwner,
        cameraSelector: CameraSelector,
        effects: CameraParams?,
        vararg useCases: UseCase?
    ): CameraController? {
        val wrapped = UseCaseGroup.Builder().apply {
            // Null use cases are skipped, so callers may pass optional ones directly; the effect
            // is added only when given.
            useCases.filterNotNull().forEach {
                addUseCase(it)
            }
            effects?.let {
                addEffect(it)
            }
        }
        return provider?.bindToLifecycle(lifecycleOwner, cameraSelector, wrapped.build())
            ?.let(::CameraController)
    }

    override fun initialize(
        context: Context,
        callback: (Boolean) -> Unit
    ) {
        val debug = getDeviceUtil().isDebug(context)
        // Android log levels: 3 = DEBUG, 6 = ERROR
        @Suppress("MagicNumber")
        val log = if (debug) 3 else 6
        try {
            val config = CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
            config.setMinimumLoggingLevel(log)
            // configureInstance fails when CameraX is already configured, as on a second call; the
            // error is only logged and setup continues with the existing configuration.
            ProcessCameraProvider.configureInstance(config.build())
        } catch (any: Exception) {
            Log.printStackTrace(any)
        }
        val providerFuture = try {
            ProcessCameraProvider.getInstance(context)
        } catch (exception: Exception) {
            Log.e("DefaultCameraXProvider", exception)
            callback(false)
            return
        }
        providerFuture.addListener(
            {
                onFutureReady(this, providerFuture, callback)
            },
            ContextCompat.getMainExecutor(context)
        )
    }
}
