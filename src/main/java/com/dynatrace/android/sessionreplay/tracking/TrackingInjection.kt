/*
 * Builds the tracking layer's object graph once and keeps it in a process-wide singleton. `init`
 * builds the graph only while no instance exists, and `get` throws until then. Several objects are
 * built once and shared across the graph: one `UIState`, one `MaskingValidator`, one
 * `OcclusionHandler` and one `ComposeMaskingHandler`. The same `TrackerFactoryAdapter` goes to the
 * interceptors, the watchers and the tracking API. `setTrackingEnabled` and `setTrackingDisabled`
 * pass the observer change to both tracker factory adapters, so they work only after `init`.
 */
package com.dynatrace.android.sessionreplay.tracking

import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.helpers.OcclusionHandler
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.InterceptorFactoryImpl
import com.dynatrace.android.sessionreplay.tracking.listeners.ApplicationLifecycleWatcher
import com.dynatrace.android.sessionreplay.tracking.listeners.ApplicationWatchers
import com.dynatrace.android.sessionreplay.tracking.listeners.NavigationWatcher
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.reactnative.RnUiChangeCapturer
import com.dynatrace.android.sessionreplay.tracking.screenshot.ComposeScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.CustomAreaScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.NativeScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.PixelCopyComposeScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.PixelCopyNativeScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.ComposeMaskingHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.NativeMaskingAreasProvider
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.NativeMaskingHandler
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactoryAdapter
import com.dynatrace.android.sessionreplay.tracking.trackers.compose.ComposeTrackerFactoryAdapter
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import com.dynatrace.android.sessionreplay.tracking.validator.masking.rules.SecuredViewValidator
import com.dynatrace.android.sessionreplay.tracking.validator.screenshot.ScreenshotValidator

/**
 * The private constructor means instances come only from `buildInstance`. The two adapters stay
 * private because only the companion's observer methods reach them.
 */
internal class TrackingInjection private constructor(
  val trackingApi: TrackingApi,
  val interceptionApi: InterceptionApi,
  val applicationWatchers: ApplicationWatchers,
  private val trackerFactoryAdapter: TrackerFactoryAdapter,
  private val composeTrackerFactoryAdapter: ComposeTrackerFactoryAdapter,
) {

  companion object {
    /**
     * Stays null until the first `init`, and no code shown here clears it.
     */
    private var instance: TrackingInjection? = null

    /**
     * Any caller reaching this before `init` gets an `IllegalStateException` rather than a null.
     */
    fun get(): TrackingInjection = instance ?: throw IllegalStateException("You should initialize injection before using it!")

    fun init(trackingConfiguration: TrackingConfigurationHolder) {
      // Later calls are ignored even with a different configuration, so the first
      // `TrackingConfigurationHolder` passed in stays in force.
      if (instance == null) {
        instance = buildInstance(trackingConfiguration)
      }
    }

    /**
     * Builds leaf objects before the objects that take them, so each constructor receives finished
     * dependencies. The order is validators, then masking, then screenshot handlers, then
     * trackers, then interceptors and watchers, then the public APIs.
     */
    private fun buildInstance(trackingConfiguration: TrackingConfigurationHolder): TrackingInjection {
      val uiChangeCaptureGate = CrossPlatformTrackingApi.uiChangeCaptureGate
      val uiState = UIState()
      // This single `SecuredViewValidator` is given both to `MaskingValidator` and, further down,
      // to `InterceptorFactoryImpl`.
      val securedViewValidator = SecuredViewValidator()
      val maskingValidator = MaskingValidator(trackingConfiguration, securedViewValidator)

      // This one `OcclusionHandler` is shared by the screenshot validator, the masking-areas
      // provider and both native screenshot handlers.
      val occlusionHandler = OcclusionHandler.create()
      val screenshotValidator = ScreenshotValidator(maskingValidator, occlusionHandler)

      val nativeMaskingAreasProvider = NativeMaskingAreasProvider(
        trackingConfiguration,
        maskingValidator,
        occlusionHandler,
      )

      val maskingHandler = NativeMaskingHandler(nativeMaskingAreasProvider)
      // This single Compose masking handler is used by all four native and Compose screenshot
      // handlers.
      val composeMaskingHandler = ComposeMaskingHandler()

      val nativeScreenshotHandler = NativeScreenshotHandler(
        screenshotValidator,
        occlusionHandler,
        maskingHandler,
        composeMaskingHandler,
      )
      val composeScreenshotHandler = ComposeScreenshotHandler(composeMaskingHandler)
      val pixelCopyScreenshotHandler = PixelCopyNativeScreenshotHandler(
        screenshotValidator,
        occlusionHandler,
        maskingHandler,
        composeMaskingHandler,
      )
      val pixelCopyComposeScreenshotHandler = PixelCopyComposeScreenshotHandler(composeMaskingHandler)
      val customAreaScreenshotHandler = CustomAreaScreenshotHandler()
      // Receives every capture variant, pixel-copy, plain and custom-area, together with the
      // configuration it is given.
      val screenshotHandler = ScreenshotHandler(
        trackingConfiguration,
        pixelCopyScreenshotHandler,
        pixelCopyComposeScreenshotHandler,
        nativeScreenshotHandler,
        composeScreenshotHandler,
        customAreaScreenshotHandler,
      )

      // Built before `TrackerFactoryAdapter` because the native adapter takes it as a constructor
      // argument.
      val composeTrackerFactoryAdapter = ComposeTrackerFactoryAdapter(screenshotHandler)
      val trackerFactoryAdapter = TrackerFactoryAdapter(uiState, screenshotHandler, maskingValidator, composeTrackerFactoryAdapter)
      val interceptorFactoryImpl = InterceptorFactoryImpl(trackerFactoryAdapter, maskingValidator, securedViewValidator)

      val applicationLifecycleWatcher = ApplicationLifecycleWatcher(
        trackerFactoryAdapter,
        uiState,
        interceptorFactoryImpl,
      )
      val navigationWatcher = NavigationWatcher(trackerFactoryAdapter)
      // The capturer exists only when `ReplayEventTriggerGate.isReactNative()` is true; otherwise
      // `ApplicationWatchers` receives null.
      val rnUiChangeCapturer = if (ReplayEventTriggerGate.isReactNative()) {
        RnUiChangeCapturer(trackerFactoryAdapter).apply {
          // Registers a callback with the cross-platform gate, so each later enable or disable on
          // that gate switches this capturer on or off.
          uiChangeCaptureGate.attach { enabled -> setEnabled(enabled) }
        }
      } else {
        null
      }

      val watchers = ApplicationWatchers(
        applicationLifecycleWatcher,
        navigationWatcher,
        rnUiChangeCapturer,
      )

      val trackingApi = TrackingApiImpl(trackerFactoryAdapter, composeTrackerFactoryAdapter)
      val interceptionApi = InterceptionApiImpl(interceptorFactoryImpl)

      return TrackingInjection(
        trackingApi,
        interceptionApi,
        watchers,
        trackerFactoryAdapter,
        composeTrackerFactoryAdapter,
      )
    }

    /**
     * Each `get()` throws if `init` never ran. Both adapters get the same observer, so native and
     * Compose trackers report to one place.
     */
    fun setTrackingEnabled(trackingObserver: TrackingObserver) {
      get().trackerFactoryAdapter.updateObserver(trackingObserver)
      get().composeTrackerFactoryAdapter.updateObserver(trackingObserver)
    }

    /**
     * Mirrors `setTrackingEnabled` by removing the observer from both adapters.
     */
    fun setTrackingDisabled() {
      get().trackerFactoryAdapter.removeObserver()
      get().composeTrackerFactoryAdapter.removeObserver()
    }
  }
}
