/*
 * Runs a CameraX camera session behind the shared camera manager interface. setup stores a weak
 * context and the config, then runs initCamera on the executor; initCamera waits for the provider,
 * picks a lens, and calls bindUseCases and initPreview. bindUseCases rebuilds the Preview,
 * ImageAnalysis and ImageCapture use cases, binds them to a lifecycle owner driven by this class,
 * and moves the camera-state observer to the new camera. startPreview, stopPreview and destroy
 * move that owner between RESUMED, CREATED and DESTROYED, and resuming from a pause runs a full
 * re-init. Binding failures and error states launch a fallback task on mainScope.
 */
package com.ixrerex.camerax

import android.content.Context
import android.graphics.ImageFormat
import android.view.Surface
import android.view.View
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.CameraCapabilities
import com.ixrerex.commons.camera.CameraManagerConfig
import com.ixrerex.commons.camera.CameraManagerInterface
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.commons.camera.EMPTY_SIZE
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.MeteringConfig
import com.ixrerex.commons.camera.ResolutionConfig
import com.ixrerex.commons.camera.ResolutionConfigInterface
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.camera.renderer.opengl.GLUtils
import com.ixrerex.commons.camera.renderer.opengl.ShaderProvider
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.DeviceRotationManager
import com.ixrerex.core.plugins.Plugin
import com.ixrerex.core.util.toIxrerexSize
import com.ixrerex.sdk.enums.IxrerexCameraFacing
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import ixrerex.camerax.BindCallbacksCoroutine
import ixrerex.camerax.CameraCallback
import ixrerex.camerax.CameraController
import ixrerex.camerax.CameraControllerInterface
import ixrerex.camerax.CameraEvents
import ixrerex.camerax.CameraFallbackTask
import ixrerex.camerax.CameraHolder
import ixrerex.camerax.CameraParams
import ixrerex.camerax.CameraProviderWrapper
import ixrerex.camerax.CameraSetting
import ixrerex.camerax.CameraSupplier
import ixrerex.camerax.CameraUi
import ixrerex.camerax.CameraUiWrapper
import ixrerex.camerax.FrameAnalyzer
import ixrerex.camerax.ImageCaptureCallback
import ixrerex.camerax.LifecycleHolder
import ixrerex.camerax.LifecycleStateOwner
import ixrerex.camerax.PreviewAvailableTask
import ixrerex.camerax.RequestFocusReference
import ixrerex.camerax.SessionCaptureCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The code casts cameraProvider, lifecycleHandler and cameraXEffectHandler with a hard as to
 * CameraProviderWrapper, LifecycleHolder and CameraHolder. stateObserver does the same with
 * cameraUi and CameraUiWrapper. Any other implementation passed to the constructor therefore
 * throws ClassCastException once those paths run. The default executor is a single thread, so init
 * work, frame analysis, torch calls and capture callbacks all queue on it in order.
 */
class CameraXManager(
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate),
    private val cameraProvider: CameraEvents = CameraProviderWrapper(),
    private val lifecycleHandler: CameraCallback = LifecycleHolder(mainScope),
    private val cameraUi: CameraUi = CameraUiWrapper(),
    private var executor: Executor = Executors.newSingleThreadExecutor(),
    private var cameraXEffectHandler: CameraSetting = CameraHolder()
) : CameraManagerInterface, Plugin {
    override val version = "4.18.0 (1)"

    override val cameraSettings = CameraSettings()
    override val frameMetadata = Frame.Metadata()

    /**
     * stopPreview(pause) sets this flag. While it is true, startPreview re-runs initCamera instead
     * of resuming the lifecycle, requestFocus ignores taps, and setCameraFacing does not rebind.
     */
    override var isPausePreview: Boolean = false
    /**
     * Only a bindUseCases call that does not throw replaces this, and destroy clears it. A failed
     * bind keeps the previous controller even though its use cases were unbound.
     */
    private var camera: CameraControllerInterface? = null
    /**
     * Held weakly. FrameAnalyzer is attached only if the callback is still reachable when
     * bindUseCases runs, so a collected callback means no frames are analysed.
     */
    var cameraCallback: WeakReference<CameraCallbackInterface>? = null
    private var context: WeakReference<Context>? = null
    private var rotationManager: DeviceRotationManager? = null

    /**
     * Called when provider initialization fails, when no lens is found, when binding throws, and
     * on error states while opening or open. stopPreview's cancelChildren cancels the launched job
     * if it has not finished.
     */
    private fun fallbackToCamera1(): Job = mainScope.launch(block = CameraFallbackTask(this@CameraXManager))

    /**
     * Set in setup. It picks the ImageCapture flash mode and decides whether initCamera turns the
     * torch on once the camera is bound and cameraCapabilities reports a flash.
     */
    private var enableFlashOnStart = false

    /**
     * updateCameraSettings overwrites this from the bound ImageAnalysis resolution. Until that
     * resolves, it keeps its previous or empty value.
     */
    override var previewSize = EMPTY_SIZE

    /**
     * When true, bindUseCases releases the old renderer and creates fresh CameraParams, whose
     * effect is passed into bindToLifecycle.
     */
    private var shouldUseShader: Boolean = false
    override var isFrontFacing = false

    override val focusing = false

    override var collectCameraConnection = true
    /**
     * The lambda takes cameraAccessLock when it is called, so capabilities always see the most
     * recently bound camera. Because the lock is initialized further down, the lambda must not be
     * invoked while the object is still being constructed.
     */
    override val cameraCapabilities: CameraCapabilities =
        CameraXCapabilities(cameraProvider, CameraSupplier(this@CameraXManager)) {
            synchronized(cameraAccessLock) { camera }
        }

    /**
     * unbindUseCases sets these three to null and bindUseCases rebuilds them. Callers such as
     * captureImage and setCameraFacing treat null as not ready.
     */
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null

    private val cameraAccessLock = Any()
    /**
     * setup replaces this. The resolution filter lambdas read it when CameraX evaluates them, not
     * when the selector is built.
     */
    private var resolutionConfig: ResolutionConfigInterface = ResolutionConfig()

    /**
     * Builds all three use cases for the given lens and binds them in one call. On success it
     * moves the state observer to the new camera and stores the controller. With
     * withCameraCallbacks it also launches BindCallbacksCoroutine. Callers holding
     * cameraAccessLock keep this from racing with setFlash and the capability reads.
     */
    private fun bindUseCases(lensFacing: Int, withCameraCallbacks: Boolean = true) {
        // Clears the old analyzer and removes every use case from the provider, so the new set is
        // bound against an empty provider.
        unbindUseCases()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        // Recorded before binding, so it holds the requested lens even if bindToLifecycle throws.
        currentLensFacing = lensFacing

        val previewResolutionSelector = getPreviewResolutionSelector()

        // Attaching the session capture callback through Camera2Interop on the preview builder
        // lets imageAnalysisCaptureCallback see the repeating request results that
        // adjustCaptureSettings later reads.
        preview = Preview.Builder()
            .setResolutionSelector(previewResolutionSelector)
            .also { builder ->
                imageAnalysisCaptureCallback?.also { callback ->
                    Camera2Interop.Extender(builder).setSessionCaptureCallback(callback)
                }
            }
            .build()
        (cameraUi as? CameraUiWrapper)?.previewViewReference?.get()?.surfaceProvider?.let {
            // A surface provider is set only when the preview view still exists. Otherwise the
            // preview is bound with no surface to draw into.
            preview?.setSurfaceProvider(it)
        }

        // Analysis uses the preview selector too, so analysis frames come from the same filtered
        // size list. That matters because updateCameraSettings takes previewSize from the analysis
        // resolution.
        val analysisResolutionSelector = getPreviewResolutionSelector()
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy, so a slow
        // analyzer never builds a backlog.
        imageAnalysis = ImageAnalysis.Builder()
            .setResolutionSelector(analysisResolutionSelector)
            .setOutputImageFormat(getAndroidImageFormat())
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        val captureResolutionSelector = getCaptureResolutionSelector()
        // The flash mode is fixed at build time from enableFlashOnStart. Changing the flag later
        // has no effect until the next bind.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setResolutionSelector(captureResolutionSelector)
            .setFlashMode(if (enableFlashOnStart) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF)
            .build()

        // Connect imageAnalysis to callback
        cameraCallback?.get()?.let {
            imageAnalysis?.setAnalyzer(
                executor,
                FrameAnalyzer(this, it)
            )
        }

        // CameraParams must be rebuilt on every bind. The old renderer is released first so its
        // resources are not leaked when the reference is replaced.
        if (shouldUseShader) {
            (cameraXEffectHandler as CameraHolder).apply {
                // CameraParams need to be re-instantiated on bindUseCases
                params?.renderer?.release()
                params = null
                params = CameraParams()
            }
        }

        try {
            // The effect is null when no CameraParams exist, which binds without one. The
            // lifecycle owner decides when CameraX actually opens the camera.
            val camera = (cameraProvider as CameraProviderWrapper).bindToLifecycle(
                (lifecycleHandler as LifecycleHolder).lifecycleOwner,
                cameraSelector,
                (cameraXEffectHandler as CameraHolder).params?.effect,
                preview,
                imageCapture,
                imageAnalysis
            )

            // Remove Old Observer and Add New Observer
            this.camera?.camera?.cameraInfo?.cameraState?.removeObserver(stateObserver)
            // The observer is removed from the old controller before this.camera is reassigned.
            // Otherwise the previous camera would keep reporting states into the same observer.
            camera?.camera?.cameraInfo?.cameraState?.observe(
                (this@CameraXManager.lifecycleHandler as LifecycleHolder).lifecycleOwner,
                stateObserver
            )

            this.camera = camera
            // startPreview's resume path passes false here, so callbacks run only on first init,
            // on reinit and on lens changes.
            if (withCameraCallbacks) mainScope.launch(block = BindCallbacksCoroutine(this@CameraXManager))
        } catch (exc: Exception) {
            Log.e("CameraXManager", "Use case binding failed $exc")
            // Any exception from binding ends here, after the use cases were already unbound. The
            // fallback task then takes over.
            fallbackToCamera1()
        }
    }

    /**
     * The filter converts CameraX sizes to the app's Size type, lets previewFilter choose, and
     * converts back. The strategy is added only when the filter asks for it. With
     * FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER, CameraX prefers the nearest size below the target
     * before trying larger ones.
     */
    private fun getPreviewResolutionSelector(): ResolutionSelector {
        val resolutionBuilder = ResolutionSelector.Builder()
            .setResolutionFilter { inputResolutions, _ ->
                resolutionConfig.previewFilter.filter(inputResolutions.map { it.toIxrerexSize() })
                    .map { it.toAndroidSize() }
            }
        if (resolutionConfig.previewFilter.useResolutionStrategy) {
            resolutionBuilder.setResolutionStrategy(
                ResolutionStrategy(
                    resolutionConfig.previewFilter.targetSize.toAndroidSize(),
                    ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                )
            )
        }
        return resolutionBuilder.build()
    }

    /**
     * Mirrors the preview selector but reads captureFilter, so still captures can use a different
     * size from preview and analysis.
     */
    private fun getCaptureResolutionSelector(): ResolutionSelector {
        val resolutionBuilder = ResolutionSelector.Builder()
            .setResolutionFilter { inputResolutions, _ ->
                resolutionConfig.captureFilter.filter(inputResolutions.map { it.toIxrerexSize() })
                    .map { it.toAndroidSize() }
            }
        if (resolutionConfig.captureFilter.useResolutionStrategy) {
            resolutionBuilder.setResolutionStrategy(
                ResolutionStrategy(
                    resolutionConfig.captureFilter.targetSize.toAndroidSize(),
                    ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                )
            )
        }
        return resolutionBuilder.build()
    }

    private fun getAndroidImageFormat(): Int {
        return ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888
    }

    /**
     * Returns silently when the context has been collected. The provider callback picks a lens,
     * binds, sets up preview metadata, starts the preview unless paused, and then restores the
     * torch. That order matters because setFlash and initPreview need the bound camera.
     */
    private fun initCamera(withCameraCallbacks: Boolean = true) {
        synchronized(cameraAccessLock) {
            val safeContext = this@CameraXManager.context?.get() ?: return

            cameraProvider.run {
                initializeProvider(safeContext) { initializationDidSucceed ->
                    if (!initializationDidSucceed) {
                        fallbackToCamera1()
                        return@initializeProvider
                    }

                    // Select lensFacing depending on the availability of cameras
                    val lensFacing = when {
                        isFrontFacing && hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) -> CameraSelector.LENS_FACING_FRONT
                        hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) -> CameraSelector.LENS_FACING_BACK
                        hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) -> CameraSelector.LENS_FACING_FRONT
                        else -> {
                            fallbackToCamera1()
                            return@initializeProvider
                        }
                    }

                    bindUseCases(lensFacing, withCameraCallbacks)

                    initPreview(lensFacing, withCameraCallbacks)

                    // With isPausePreview false, startPreview takes its RESUMED branch, which
                    // starts the bound camera.
                    if (!isPausePreview) startPreview()

                    if (cameraCapabilities.hasFlash && enableFlashOnStart) {
                        setFlash(true)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no camera is bound. Otherwise it refreshes cameraSettings for the current
     * lens, then fills frameMetadata with the rotation compensation, format, portrait flag and
     * timestamp base that analysed frames rely on.
     */
    private fun initPreview(lensFacing: Int, withCameraCallbacks: Boolean = true) {
        synchronized(cameraAccessLock) {
            camera?.run {
                // LensFacing can change with changeCamera function. Hence, initPreview will be called.
                val isScreenPortrait = rotationManager?.isScreenPortrait ?: true
                updateCameraSettings(isScreenPortrait, this.camera.cameraInfo.sensorRotationDegrees)

                val sensorOrientation = this.camera.cameraInfo.sensorRotationDegrees

                // Device's current rotation relative to its "native" orientation, in degrees.
                val displayRotation = when (rotationManager?.displayRotation) {
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }

                // Worked example for a back lens with sensor 90 and display rotation 270: (90 -
                // 270 + 360) % 360 = 180. For a front lens the angles are added, e.g. sensor 270
                // and display 90 give (270 + 90) % 360 = 0. The % 360 maps an
                // exact 360 back to 0.
                val rotationCompensation =
                    if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                        (sensorOrientation + displayRotation) % 360
                    } else { // back-facing
                        (sensorOrientation - displayRotation + 360) % 360
                    }

                frameMetadata.apply {
                    orientation = rotationCompensation
                    imageFormat = ImageFormat.NV21
                    isPortrait = isScreenPortrait
                    // Taken from the controller, so frame timestamps are read on the clock the
                    // bound camera reports.
                    isRealtime = (this@run).isTimestampRealtime()
                }

                if (withCameraCallbacks) {
                    // Skipped on the startPreview resume path, matching bindUseCases'
                    // withCameraCallbacks.
                    mainScope.launch(block = PreviewAvailableTask(this@CameraXManager))
                }
            }
        }
    }

    /**
     * The analyzer is cleared before unbindAll so no further frames reach the old analyzer. The
     * use cases are set to null so later calls see nothing bound.
     */
    private fun unbindUseCases() {
        imageAnalysis?.clearAnalyzer()
        (cameraProvider as CameraProviderWrapper).processCameraProvider?.unbindAll()
        imageCapture = null
        imageAnalysis = null
        preview = null
    }


    /**
     * Returns early without touching cameraSettings when the preview view is gone or measures
     * zero. Otherwise it records the surface and the oriented preview size. It then scales the
     * preview to cover the surface along one axis and passes the preview size to the shader
     * renderer.
     */
    private fun updateCameraSettings(
        isPortrait: Boolean,
        sensorRotation: Int
    ) {
        val view = ((cameraUi as? CameraUiWrapper)?.previewViewReference?.get() as? PreviewView)
        val surface = view?.run { Size(width, height) } ?: EMPTY_SIZE
        if (surface.isEmpty()) return

        imageAnalysis?.resolutionInfo?.resolution?.let { previewSize = it.toIxrerexSize() }

        cameraSettings.apply {
            this.surface = surface

            // preview orientation
            preview = if (previewSize.ratio == 1f) {
                Size(previewSize.width, previewSize.height)
            } else {
                if (isPortrait) previewSize.flip() else previewSize.copy()
            }

            // scaled preview size to match surface
            val previewRatio = preview.ratio
            val surfaceRatio = surface.ratio
            var scaledWidth = surface.width
            var scaledHeight = surface.height
            // For example, a 1080x1920 surface with a square preview becomes 1920x1920.
            if (previewRatio == 1f) { // square preview found
                // choose bigger side
                if (scaledWidth > scaledHeight) {
                    scaledHeight = scaledWidth
                } else {
                    scaledWidth = scaledHeight
                }
            } else if (previewRatio >= surfaceRatio) { // fit width
                scaledWidth = (scaledHeight * previewRatio).toInt()
            } else { // fit height
                // In this branch the width stays the surface width and the height grows to width /
                // previewRatio, truncated by toInt.
                scaledHeight = (scaledWidth / previewRatio).toInt()
            }

            scaledPreview = Size(scaledWidth, scaledHeight)
            // camera specific values
            isFrontFacing = this@CameraXManager.isFrontFacing
            this.sensorRotation = sensorRotation

            capabilities = cameraCapabilities
        }
        (cameraXEffectHandler as CameraHolder).params?.renderer?.setFrameSize(cameraSettings.preview)
    }

    /**
     * Drops any old provider so initCamera initializes a new one, creates a fresh lifecycle owner
     * in CREATED, copies the config and stores the callback. initCamera then runs on the executor,
     * so setup returns before the camera is bound.
     */
    override fun setup(
        context: Context,
        config: CameraManagerConfig,
        cameraCallback: CameraCallbackInterface
    ) {
        Log.d("CameraXManager", "Setting up ${CameraXManager::class.simpleName}")
        // Define context
        this.context = WeakReference(context)

        (cameraProvider as CameraProviderWrapper).apply {
            processCameraProvider?.unbindAll()
            processCameraProvider = null
        }

        // Initialise Lifecycle
        (lifecycleHandler as LifecycleHolder).lifecycleOwner = LifecycleStateOwner(mainScope)

        // Define rotation manager
        rotationManager = config.rotationManager

        // Set flash flag
        enableFlashOnStart = isFlashOn || config.enableFlashOnStart
        // Set updated resolution config
        resolutionConfig = config.resolutionConfig

        // Set updated shader support flag
        shouldUseShader = config.shouldUseShader

        // processCameraProvider was set to null above, so this is true whenever FRONT is
        // requested. If the device has no front camera, initCamera's lens choice falls back to the
        // back lens.
        isFrontFacing = config.requestedCameraFacing == IxrerexCameraFacing.FRONT &&
                (cameraProvider as CameraProviderWrapper).processCameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: true

        (lifecycleHandler as LifecycleHolder).lifecycleOwner.dispatchLifecycleState(Lifecycle.State.CREATED)

        val requestFocusReference = RequestFocusReference(this@CameraXManager)
        (cameraUi as? CameraUiWrapper)?.let {
            it.setupTapToFocusIfNecessary(requestFocusReference)
        }
        this.cameraCallback = WeakReference(cameraCallback)
        // The init runs on the executor queue, ahead of any analyzer or torch work submitted
        // later.
        executor.execute {
            initCamera()
        }
    }

    // MARK: SCAN PART LIFECYCLE

    override fun setupUiViews(context: Context, addView: (View) -> Unit) {
        (cameraUi as? CameraUiWrapper)?.setupViews(context, addView)
    }

    /**
     * After a pause, the flag is cleared first. The nested initCamera call rebinds without
     * callbacks and reaches this method's RESUMED branch through its own startPreview call. The
     * JVM monitor is reentrant, so the nested lock does not block.
     */
    override fun startPreview() {
        synchronized(cameraAccessLock) {
            Log.i("CameraXManager", "Starting preview")
            if (isPausePreview) {
                isPausePreview = false
                initCamera(withCameraCallbacks = false)
                return
            }
            (lifecycleHandler as LifecycleHolder).lifecycleOwner.dispatchLifecycleState(Lifecycle.State.RESUMED)
        }
    }

    /**
     * Cancels pending coroutines on mainScope, including callback and fallback tasks, and turns
     * the torch off. Dropping the lifecycle to CREATED makes CameraX stop the camera. With pause
     * true, the next startPreview rebuilds the session.
     */
    override fun stopPreview(pause: Boolean) {
        Log.i("CameraXManager", "Stopping preview")
        mainScope.coroutineContext.cancelChildren(CancellationException("Preview stopped"))
        setFlash(turnFlashOn = false)
        val lifecycleOwner = lifecycleHandler as LifecycleHolder
        lifecycleOwner.lifecycleOwner.dispatchLifecycleState(Lifecycle.State.CREATED)
        isPausePreview = pause
    }

    /**
     * Moves the lifecycle to DESTROYED first, then unbinds the use cases. It then releases the
     * renderer, detaches listeners and clears UI references, removes the state observer, and drops
     * the provider so a later setup starts fresh.
     */
    override fun destroy() {
        // clean up LifecycleOwner
        (lifecycleHandler as LifecycleHolder).lifecycleOwner.dispatchLifecycleState(Lifecycle.State.DESTROYED)
        unbindUseCases()
        rotationManager = null
        isPausePreview = false
        context?.clear()
        context = null

        (cameraXEffectHandler as CameraHolder).params?.renderer?.release()
        (cameraXEffectHandler as CameraHolder).params = null

        // clean up UI resources
        (cameraUi as? CameraUiWrapper)?.let {
            it.clearUi()
            it.previewViewReference?.get()?.setOnClickListener(null)
            it.previewViewReference?.get()?.setOnTouchListener(null)

            it.previewViewReference?.clear()
            it.previewViewReference = null
            it.focusViewReference?.clear()
            it.focusViewReference = null
        }

        // clean up Camera resources
        camera?.camera?.cameraInfo?.cameraState?.removeObserver(stateObserver)
        this.camera = null
        (cameraProvider as CameraProviderWrapper).processCameraProvider?.unbindAll()
        (cameraProvider as CameraProviderWrapper).processCameraProvider = null

        cameraCallback = null
    }

    // MARK: CAMERA SPECIFIC METHODS

    override fun reinitCamera() {
        executor.execute {
            initCamera()
        }
    }

    override fun changeCamera() {
        setCameraFacing(if (isFrontFacing) IxrerexCameraFacing.BACK else IxrerexCameraFacing.FRONT)
    }

    /**
     * FRONT resolves to true when the provider reports a front camera, or when there is no
     * provider yet. The rebind runs only if the preview is bound, not paused, a camera exists and
     * the lifecycle is at least STARTED. Otherwise only isFrontFacing changes, and the next
     * initCamera applies it.
     */
    override fun setCameraFacing(facing: IxrerexCameraFacing) {
        val newIsFrontFacing =
            if (facing == IxrerexCameraFacing.FRONT) {
                val frontCameraExists =
                    (cameraProvider as CameraProviderWrapper).processCameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
                        ?: true
                frontCameraExists
            } else {
                false
            }

        isFrontFacing = newIsFrontFacing

        val isPreviewReady = preview?.let {
            (cameraProvider as CameraProviderWrapper).processCameraProvider?.isBound(it)
        } ?: false

        val isCameraReady = camera != null

        if (isPreviewReady && !isPausePreview && isCameraReady && (lifecycleHandler as LifecycleHolder).lifecycleOwner.lifecycleRegistry.currentState.isAtLeast(
                Lifecycle.State.STARTED
            )
        ) synchronized(cameraAccessLock) {
            // The UI is reset and the torch turned off before rebinding. Exceptions from this
            // block are logged, not rethrown, and leave isFrontFacing at its new value.
            try {
                // Reset UI Callbacks
                (cameraUi as? CameraUiWrapper)?.resetUi()

                // Turn off the flash before switching cameras
                setFlash(false)

                // Rebind use cases for new camera facing
                val lensFacing =
                    if (!isFrontFacing) CameraSelector.LENS_FACING_BACK else CameraSelector.LENS_FACING_FRONT
                bindUseCases(lensFacing)

                initPreview(lensFacing)
            } catch (e: Exception) {
                Log.printStackTrace(e)
            }
        }
    }

    /**
     * Does nothing when no camera is bound. The torch call is passed the shared executor.
     */
    override fun setFlash(turnFlashOn: Boolean) {
        Log.i("CameraXManager", "Flash is turned on: $turnFlashOn")
        synchronized(cameraAccessLock) {
            camera?.setTorch(turnFlashOn, executor)
        }
    }

    /**
     * Reports false when there is no camera or it is not a CameraController.
     */
    override val isFlashOn: Boolean
        get() = synchronized(cameraAccessLock) {
            (camera as? CameraController)?.torchOn ?: false
        }

    /**
     * Unlike the flash methods, this reads camera without taking cameraAccessLock.
     */
    override fun setExposureAndWhiteBalanceLock(lock: Boolean) {
        camera?.setAeAwbLock(lock)
    }

    override val isExposureAndWhiteBalanceLocked: Boolean
        get() = synchronized(cameraAccessLock) {
            (camera as? CameraController)?.isAeAwbLockRequested() ?: false
        }

    /**
     * Does nothing unless shader params exist, which requires shouldUseShader at bind time.
     */
    override fun setShader(shaderProvider: ShaderProvider) {
        (cameraXEffectHandler as CameraHolder).params?.renderer?.setShader(shaderProvider) //Supported by CameraX
    }

    override fun enableShader(
        enable: Boolean,
        onEnable: (GLUtils.Program2D) -> Unit,
        onRender: (GLUtils.Program2D) -> Unit
    ) {
        (cameraXEffectHandler as CameraHolder).params?.renderer?.enableShader(
            enable,
            onEnable,
            onRender
        ) //Supported by CameraX
    }

    /**
     * The position follows isFrontFacing, not currentLensFacing. The orientation mode is null when
     * there is no rotation manager.
     */
    override fun fillImageData(imageData: ImageData) {
        imageData.cameraPosition =
            if (isFrontFacing) ImageData.CameraPosition.FRONT else ImageData.CameraPosition.BACK
        imageData.orientationMode = rotationManager?.screenOrientation
    }

    var hasHighResolutionSupport = false

    /**
     * Does nothing when no camera is bound. Otherwise applySettings receives the requested
     * settings along with the values currentSettings() returns.
     */
    override fun adjustCaptureSettings(settings: CaptureSettings) {
        camera?.run {
            val captureSettings = imageAnalysisCaptureCallback.currentSettings()
            applySettings(settings, captureSettings)
        }
    }

    /**
     * Ignored while paused or before updateCameraSettings has recorded a non-empty surface. The
     * tap point is handed to the builder together with the surface width and height.
     */
    override fun requestFocus(x: Int, y: Int) {
        if (isPausePreview) return

        Log.d("CameraXManager", "Focus requested on $x $y!")
        if (cameraSettings.surface.isEmpty()) return

        val meteringConfig = MeteringConfig.Builder()
            .point(x, y, cameraSettings.surface.width, cameraSettings.surface.height)
            .mode(true)
            .build()

        camera?.startMetering(meteringConfig)
    }

    override fun requestMetering(meteringConfig: MeteringConfig) {
        camera?.startMetering(meteringConfig)
    }

    /**
     * Does nothing before the use cases are bound. ImageCaptureCallback runs on the shared
     * executor.
     */
    override fun captureImage() {
        imageCapture?.takePicture(
            executor,
            ImageCaptureCallback(this),
        )
    }

    /**
     * One instance is kept across rebinds, and every Preview builder attaches this same object.
     */
    val imageAnalysisCaptureCallback = SessionCaptureCallback()

    // Lens facing the use cases were last bound to
    private var currentLensFacing: Int = CameraSelector.LENS_FACING_FRONT

    /**
     * Clears the UI when the camera reaches OPEN. Every error is logged and sent to Analytics.
     * Only errors seen in PENDING_OPEN, OPENING or OPEN trigger the fallback, while errors in
     * CLOSING or CLOSED are just reported.
     */
    private val stateObserver = Observer<CameraState> {
        if (it.type == CameraState.Type.OPEN) (cameraUi as CameraUiWrapper).clearUi()

        it.error?.apply {
            val metaInfo = MetaInfo().also { info ->
                info.put("additionalData", "${it.type}|$this")
            }
            Analytics.add(MobileEvents.misc("cameraXError", metaInfo))
            Log.e("CameraX Error - State ${it.type} - Error: $this")
            if (listOf(
                    CameraState.Type.PENDING_OPEN,
                    CameraState.Type.OPENING,
                    CameraState.Type.OPEN
                ).contains(it.type)
            ) {
                fallbackToCamera1()
            }
        }
    }
}
